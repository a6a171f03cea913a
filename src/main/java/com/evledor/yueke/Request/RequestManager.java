/*
 * Builds and runs one HTTP GET or POST from a URL, a parameter list and a header list, using the
 * shared client from HttpClientFactory, and keeps the last status code and body. Execute turns the
 * parameters into a query string or a form body, executeRequest sends the request and turns any
 * non-200 status into the caller's exception type, and any other failure becomes a new instance of
 * that type made by reflection. Parameters and headers carry over between calls on the same
 * manager until cleared.
 */
package com.evledor.yueke.Request;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RequestManager<RequestExceptionClass extends FailedRequestException> {
	
	public enum RequestMethod
	{
		POST, GET
	}
	
	/**
	 * Exceptions are created from this class by reflection, so it needs an accessible no-argument
	 * constructor.
	 */
	private final Class<RequestExceptionClass> requestExceptionClass;
	/**
	 * Overwritten by every executeRequest; getResponse returns the body of the most recent call.
	 */
	private String response;
	private int responseCode;
	private String message;
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	private String url;
	
	public RequestManager(Class<RequestExceptionClass> requestExceptionClass)
	{
		this.requestExceptionClass = requestExceptionClass; 
	}
	
	public void setURL(String url) {
		this.url = url;
	}
	
	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	public void addParameter(String name, String value)
	{
		params.add(new BasicNameValuePair(name, value));
	}
	
	public void addHeader(String name, String value)
	{
		headers.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * Each addParameter and addHeader call appends, so call this between requests or the earlier
	 * values are sent again.
	 */
	public void clearParametersAndHeaders() {
		params = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
	}
	
	public void Execute(RequestMethod method) throws RequestExceptionClass
	{
		try
		{
			switch(method) {
				case GET:
				{
					//add parameters
					String combinedParams = "";
					// For params a=1 and b="x y" this builds "?a=1&b=x+y": values are URL-encoded
					// as UTF-8 and names are left as given.
					if(!params.isEmpty()){
						combinedParams += "?";
						for(NameValuePair p : params)
						{
							String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
							// A length of 1 means only "?" is present, so this is the first pair
							// and gets no separator.
							if(combinedParams.length() > 1)
							{
								combinedParams  +=  "&" + paramString;
							}
							else
							{
								combinedParams += paramString;
							}
						}
					}

					HttpGet request = new HttpGet(url + combinedParams);
					Log.e("requestgetURI", String.valueOf(request.getURI()));
	
					//add headers
					for(NameValuePair h : headers)
					{
						request.addHeader(h.getName(), h.getValue());
					}
	
					executeRequest(request);
					break;
				}
				case POST:
				{
					HttpPost request = new HttpPost(url);
	
					Log.e("requestgetURI", url);

					//add headers
					for(NameValuePair h : headers)
					{
						request.addHeader(h.getName(), h.getValue());
					}
	
					// Parameters are sent as a UTF-8 form-encoded body; with no parameters the
					// POST has no body.
					if(!params.isEmpty()){
						request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					}
	
					executeRequest(request);
					break;
				}
			}
		}
		catch(Exception e)
		{
			//If FailedRequestExceptionClass was thrown pass it along
			if(e.getClass().equals(requestExceptionClass))
			{
				// Only the exact configured class is rethrown as it is; any other exception,
				// including a subclass of it, is replaced by a new instance whose errorCode is 0,
				// whose response is null and whose setupErrorMessage was never called.
				throw (RequestExceptionClass)e;
			}
			throw getInstanceOfRequestExceptionClass(requestExceptionClass);
		}
	}
	
	/**
	 * Sends the request through the shared client, records the status and body, and throws a
	 * filled exception for any status other than 200.
	 */
	private void executeRequest(HttpUriRequest request) throws RequestExceptionClass
	{
		try {
			HttpClient client = HttpClientFactory.getThreadSafeClient();
			
			HttpResponse httpResponse = client.execute(request);
			Log.e("s", "s");
			responseCode = httpResponse.getStatusLine().getStatusCode();
            
			// Reset first so a reply with no body leaves an empty string and not the previous
			// call's body.
			response = "";
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null)
			{
				response = EntityUtils.toString(httpResponse.getEntity());
			}
			//No IOException or UnknownHostException so the request was successful
			if(responseCode != HttpStatus.SC_OK)
			{
				//response was unsuccessful, throw exception with error code
				RequestExceptionClass exception = getInstanceOfRequestExceptionClass(requestExceptionClass);
				exception.errorCode = responseCode;
				exception.response = response;
				exception.setupErrorMessage();
				throw exception; 
			}
		}
		catch(Exception e)
		{
			if(e.getClass().equals(requestExceptionClass))
			{
				//If FailedRequest was thrown pass it along
				throw (RequestExceptionClass)e;
			}
			throw getInstanceOfRequestExceptionClass(requestExceptionClass);
		}
	}
	
	/**
	 * Ignores its argument and uses the field; returns null if the class cannot be instantiated.
	 */
	public RequestExceptionClass getInstanceOfRequestExceptionClass(Class<RequestExceptionClass> typeParameterClass)
	{
		try {
			return requestExceptionClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
