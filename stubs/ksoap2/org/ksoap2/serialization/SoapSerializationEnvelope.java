/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope, which Maven Central does not serve:
 * writes the outgoing SoapObject as a SOAP 1.1 request and reads the reply's body into SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET services want the parameters in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body: the method's result. */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	public String writeRequest() {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(ENV).append("\"><soap:Body>");
		String tag = dotNet ? method.name : "n0:" + method.name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.namespace)).append("\">");
		for (int i = 0; i < method.getPropertyCount(); i++) {
			String name = method.names.get(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(method.getProperty(i))))
					.append("</").append(name).append('>');
		}
		return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parseResponse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
			Element body = firstElement(envelope);
			while (body != null && !"Body".equals(body.getLocalName()))
				body = nextElement(body);
			Element reply = body == null ? null : firstElement(body);
			if (reply == null || "Fault".equals(reply.getLocalName()))
				throw new IOException("SOAP fault: " + (reply == null ? "no body" : reply.getTextContent()));
			bodyIn = read(reply);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** An element with child elements, or with nothing in it, is a SoapObject; one holding text is a String. */
	private static Object read(Element element) {
		Element child = firstElement(element);
		if (child == null && element.hasChildNodes())
			return element.getTextContent();
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = nextElement(child))
			object.addProperty(child.getLocalName(), read(child));
		return object;
	}

	private static Element firstElement(Node parent) {
		Node node = parent.getFirstChild();
		return node == null || node instanceof Element ? (Element) node : nextElement(node);
	}

	private static Element nextElement(Node node) {
		do
			node = node.getNextSibling();
		while (node != null && !(node instanceof Element));
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
