/**
 * Assigns the ServicoPJ namespace to the package's bound types and qualifies local elements, so
 * in0 and in1 are written within it.
 */
@XmlSchema(namespace = "ServicoPJ", elementFormDefault = XmlNsForm.QUALIFIED)
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
