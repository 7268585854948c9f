/*
 * Builds the JAX-WS client entry point for the ServicoPJ service and hands out proxies for its
 * HTTP port. A static initializer turns the built-in WSDL address into a URL once and stores
 * either that URL or the wrapped failure. Constructors without a URL argument read that pair
 * through __getWsdlLocation, while the others use the caller's location. getServicoPJHttpPort then
 * asks the base Service for a ServicoPJPortType proxy, optionally with features.
 */
package pelvimex.ws.generated;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ServicoPJ", 
                  wsdlLocation = "http://esaj.tjsp.jus.br/tjws2/services/ServicoPJ?wsdl",
                  targetNamespace = "ServicoPJ") 
public class ServicoPJ extends Service {

    /**
     * After class initialisation exactly one of these two is non-null: the parsed default URL, or
     * the exception wrapping its parse failure.
     */
    private final static URL SERVICOPJ_WSDL_LOCATION;
    private final static WebServiceException SERVICOPJ_EXCEPTION;
    /**
     * Both the namespace and the local part are ServicoPJ, matching the annotation's
     * targetNamespace. The WSDL must declare a service under this name.
     */
    private final static QName SERVICOPJ_QNAME = new QName("ServicoPJ", "ServicoPJ");

    static {
        URL url = null;
        WebServiceException e = null;
        // A malformed URL is caught rather than thrown, so loading the class never fails here. The
        // error only surfaces when a constructor needs the default location.
        try {
            url = new URL("http://esaj.tjsp.jus.br/tjws2/services/ServicoPJ?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        SERVICOPJ_WSDL_LOCATION = url;
        SERVICOPJ_EXCEPTION = e;
    }

    public ServicoPJ(URL wsdlLocation) {
        super(wsdlLocation, SERVICOPJ_QNAME);
    }

    public ServicoPJ(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the built-in WSDL location, and throws the stored WebServiceException if that URL could
     * not be built. The features overload below behaves the same way.
     */
    public ServicoPJ() {
        super(__getWsdlLocation(), SERVICOPJ_QNAME);
    }

    public ServicoPJ(WebServiceFeature ... features) {
        super(__getWsdlLocation(), SERVICOPJ_QNAME, features);
    }

    public ServicoPJ(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICOPJ_QNAME, features);
    }

    public ServicoPJ(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns ServicoPJPortType
     */
    @WebEndpoint(name = "ServicoPJHttpPort")
    public ServicoPJPortType getServicoPJHttpPort() {
        // Each call requests a proxy from the base Service. The port QName has to name a port in
        // the WSDL under the same ServicoPJ namespace.
        return super.getPort(new QName("ServicoPJ", "ServicoPJHttpPort"), ServicoPJPortType.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ServicoPJPortType
     */
    @WebEndpoint(name = "ServicoPJHttpPort")
    public ServicoPJPortType getServicoPJHttpPort(WebServiceFeature... features) {
        return super.getPort(new QName("ServicoPJ", "ServicoPJHttpPort"), ServicoPJPortType.class, features);
    }

    // Rethrows the failure from building the default WSDL URL, if any.
    private static URL __getWsdlLocation() {
        if (SERVICOPJ_EXCEPTION != null) {
            throw SERVICOPJ_EXCEPTION;
        }
        return SERVICOPJ_WSDL_LOCATION;
    }

}
