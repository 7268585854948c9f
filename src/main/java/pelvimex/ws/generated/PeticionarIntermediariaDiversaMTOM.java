/*
 * Root element for the peticionarIntermediariaDiversaMTOM call. It pairs a text value in0 with
 * binary content in1, held as a DataHandler and read and written through plain getters and
 * setters.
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
 * With field access, JAXB binds the protected fields directly, so the accessors play no part in
 * the XML. propOrder writes in0 before in1.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "in0",
    "in1"
})
@XmlRootElement(name = "peticionarIntermediariaDiversaMTOM")
public class PeticionarIntermediariaDiversaMTOM {

    @XmlElement(required = true, nillable = true)
    protected String in0;
    // The MIME type marks in1 as raw bytes. JAX-WS can send these as an MTOM attachment when MTOM
    // is enabled, and inline as base64 otherwise.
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
