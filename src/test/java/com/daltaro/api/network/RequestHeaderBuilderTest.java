package com.daltaro.api.network;

import static org.junit.Assert.assertEquals;

import com.creator.mattsteffanina.R;
import com.daltaro.application.VictoriousApp;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.testing.AppTest;

import org.junit.Test;

/**
 * The signing headers: Authorization is "BASIC <url-encoded user id>:" + sha1 of date, request
 * path, user agent, token and verb; the Date header carries the signed date.
 */
public class RequestHeaderBuilderTest extends AppTest {

	@Test
	public void authorizationSignsDatePathAgentTokenAndVerb() throws Exception {
		String url = backend.baseUrl() + "/api/content/c1/flag?room_id=main_chat";
		RequestHeaderBuilder headers = new RequestHeaderBuilder();

		String agent = headers.buildUserAgent();
		assertEquals(System.getProperty("http.agent") + " aid:" + VictoriousApp.getAppResources().getString(R.string.prod_app_id)
				+ " uuid:" + PrefsManager.getInstance().getUuid() + " build:", agent.substring(0, agent.lastIndexOf(':') + 1));

		// Logged out: no user id, an empty token.
		String anonymous = headers.buildAuthorization(url, "GET");
		assertEquals("BASIC :" + sha1(headers.formatCurrentDate() + "/api/content/c1/flag" + agent + "GET"), anonymous);

		storeLogin("fan 7", "token-7");
		String signed = headers.buildAuthorization(url, "POST");
		assertEquals("BASIC fan+7:" + sha1(headers.formatCurrentDate() + "/api/content/c1/flag" + agent + "token-7" + "POST"), signed);
	}
}
