/*
 * Stand-in for the ksoap2 library's SoapEnvelope, which Maven Central does not serve: written from
 * the app's calls, it holds the SOAP version and the outgoing and incoming bodies.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
