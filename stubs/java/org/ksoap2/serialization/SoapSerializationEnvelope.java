/*
 * Small working replacement for ksoap2's serialization envelope. dotNet puts the properties in
 * the method's namespace, as .NET services expect; implicitTypes writes no xsi:type, the only way
 * this replacement writes them.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Writes the envelope with bodyOut as the SOAP 1.1 request. */
    public String toXml() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>")
                .append("<n0:").append(body.name).append(" xmlns:n0=\"").append(body.namespace).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (int i = 0; i < body.names.size(); i++) {
            Object value = body.values.get(i);
            xml.append('<').append(prefix).append(body.names.get(i)).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(prefix).append(body.names.get(i)).append('>');
        }
        return xml.append("</n0:").append(body.name).append("></v:Body></v:Envelope>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
