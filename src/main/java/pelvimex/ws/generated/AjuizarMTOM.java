package pelvimex.ws.generated;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for the ajuizarMTOM operation; JAXB binds it through its fields, and propOrder
 * fixes the element order in0 then in1 in the marshalled XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "in0",
    "in1"
})
@XmlRootElement(name = "ajuizarMTOM")
public class AjuizarMTOM {

    @XmlElement(required = true, nillable = true)
    protected String in0;
    // The octet-stream MIME type lets the binary content travel as an MTOM attachment instead of
    // inline base64 text; nillable means a null is sent as xsi:nil.
    @XmlElement(required = true, nillable = true)
    @XmlMimeType("application/octet-stream")
    protected DataHandler in1;

    /**
     * Gets the value of the in0 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIn0() {
        return in0;
    }

    /**
     * Sets the value of the in0 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIn0(String value) {
        this.in0 = value;
    }

    /**
     * Gets the value of the in1 property.
     * 
     * @return
     *     possible object is
     *     {@link DataHandler }
     *     
     */
    public DataHandler getIn1() {
        return in1;
    }

    /**
     * Sets the value of the in1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataHandler }
     *     
     */
    public void setIn1(DataHandler value) {
        this.in1 = value;
    }

}
