/*
 * Wrapper for the peticionarIntermediariaMTOM element, pairing a String in0 with a DataHandler
 * in1. The setters store values unchecked, so null is accepted and later marshalled as a nil
 * element.
 */
package pelvimex.ws.generated;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The anonymous type (empty name) is bound only through the root element, and propOrder fixes in0
 * ahead of in1 in the output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "in0",
    "in1"
})
@XmlRootElement(name = "peticionarIntermediariaMTOM")
public class PeticionarIntermediariaMTOM {

    @XmlElement(required = true, nillable = true)
    protected String in0;
    // Binary payload typed application/octet-stream. The DataHandler supplies its bytes when
    // marshalling happens, so its source must stay readable until the message is written.
    @XmlElement(required = true, nillable = true)
    @XmlMimeType("application/octet-stream")
    protected DataHandler in1;

    public String getIn0() {
        return in0;
    }

    public void setIn0(String value) {
        this.in0 = value;
    }

    public DataHandler getIn1() {
        return in1;
    }

    public void setIn1(DataHandler value) {
        this.in1 = value;
    }

}
