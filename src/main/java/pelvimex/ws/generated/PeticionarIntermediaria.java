/*
 * Carries the two string arguments of the peticionarIntermediaria request, which JAXB binds
 * straight to the fields and writes as in0 then in1, in the order propOrder fixes.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the element peticionarIntermediaria.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "in0",
    "in1"
})
@XmlRootElement(name = "peticionarIntermediaria")
public class PeticionarIntermediaria {

    // Required and nillable, so a null value still goes out as an in0 element marked xsi:nil.
    @XmlElement(required = true, nillable = true)
    protected String in0;
    // Bound like in0; since both elements are required, the request always carries two elements,
    // whichever setters were called.
    @XmlElement(required = true, nillable = true)
    protected String in1;

    public String getIn0() {
        return in0;
    }

    public void setIn0(String value) {
        this.in0 = value;
    }

    public String getIn1() {
        return in1;
    }

    public void setIn1(String value) {
        this.in1 = value;
    }
}
