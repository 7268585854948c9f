package pelvimex.ws.generated;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for ConsultaPeticaoMTOM; the single out element is bound directly from the
 * field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "out"
})
@XmlRootElement(name = "ConsultaPeticaoMTOMResponse")
public class ConsultaPeticaoMTOMResponse {

    // Binary result typed application/octet-stream so it can arrive as an MTOM attachment;
    // required and nillable, so a null comes as xsi:nil.
    @XmlElement(required = true, nillable = true)
    @XmlMimeType("application/octet-stream")
    protected DataHandler out;

    /**
     * Gets the value of the out property.
     * 
     * @return
     *     possible object is
     *     {@link DataHandler }
     *     
     */
    public DataHandler getOut() {
        return out;
    }

    /**
     * Sets the value of the out property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataHandler }
     *     
     */
    public void setOut(DataHandler value) {
        this.out = value;
    }

}
