/*
 * Maps the capitalized ConfirmaLogonResponse element to a bean whose single string child, out,
 * JAXB fills through the field; the lowercase variant has its own class.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the element ConfirmaLogonResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "out"
})
@XmlRootElement(name = "ConfirmaLogonResponse")
public class ConfirmaLogonResponse {

    // Required and nillable: a null out is still written, marked xsi:nil.
    @XmlElement(required = true, nillable = true)
    protected String out;

    public String getOut() {
        return out;
    }

    public void setOut(String value) {
        this.out = value;
    }
}
