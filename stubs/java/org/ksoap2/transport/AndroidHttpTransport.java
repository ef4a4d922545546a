/*
 * Small working replacement for ksoap2's HTTP transport: posts the envelope's request to the
 * service URL with its SOAPAction, and reads the reply into bodyIn: a SoapObject, or a SoapFault.
 */
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sends the request with a fixed content length and, for status 400 or above, parses the error
 * stream instead, so a fault sent with an error status still reaches bodyIn. A reply that fails to
 * parse, or lacks a Body element, becomes an IOException, while a Body with no child element
 * leaves bodyIn null.
 */
public class AndroidHttpTransport {

    private final String url;
    public boolean debug;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
        if (debug)
            Log.d("AndroidHttpTransport", "request to " + url + ": " + new String(request, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null)
                throw new IOException("HTTP " + connection.getResponseCode());
            Element body = null;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
                body = firstChild((Element) root.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0));
            } catch (Exception e) {
                throw new IOException("unreadable SOAP reply", e);
            } finally {
                in.close();
            }
            if (body != null && "Fault".equals(body.getLocalName())) {
                envelope.bodyIn = new SoapFault(text(body, "faultcode"), text(body, "faultstring"));
            } else {
                envelope.bodyIn = body == null ? null : read(body);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child = firstChild(element); child != null; child = next(child)) {
            // Leaf elements are stored as their plain text String, unlike ksoap2, whose envelope
            // parser gives SoapPrimitive values; nested elements become SoapObjects recursively,
            // and attributes such as xsi:type are ignored.
            object.addProperty(child.getLocalName(), firstChild(child) == null ? child.getTextContent() : read(child));
        }
        return object;
    }

    private static String text(Element parent, String localName) {
        for (Element child = firstChild(parent); child != null; child = next(child)) {
            if (localName.equals(child.getLocalName()))
                return child.getTextContent();
        }
        return null;
    }

    private static Element firstChild(Element parent) {
        Node node = parent.getFirstChild();
        while (node != null && !(node instanceof Element))
            node = node.getNextSibling();
        return (Element) node;
    }

    private static Element next(Element element) {
        Node node = element.getNextSibling();
        while (node != null && !(node instanceof Element))
            node = node.getNextSibling();
        return (Element) node;
    }
}
