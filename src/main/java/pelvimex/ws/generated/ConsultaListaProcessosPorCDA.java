/*
 * Binds the consultaListaProcessosPorCDA request element to a bean with one string child, in0; the
 * type is anonymous because the XmlType name is empty.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the element consultaListaProcessosPorCDA.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "in0"
})
@XmlRootElement(name = "consultaListaProcessosPorCDA")
public class ConsultaListaProcessosPorCDA {

    // JAXB accesses this field directly, and a null value goes out as xsi:nil.
    @XmlElement(required = true, nillable = true)
    protected String in0;

    public String getIn0() {
        return in0;
    }

    public void setIn0(String value) {
        this.in0 = value;
    }
}
