/*
 * Robolectric tests of TicketAPIClient against the in-process LocalServer. setUp writes the
 * server's ticket URL and tenant id into the preferences and only then calls init, so each test
 * talks to this run's server. The tests fetch a user's ticket list and check the status derived
 * for each ticket, fetch a ticket token for a visitor, and expect an unknown token to come back as
 * a TicketAPIException.
 */
package jp.co.quarenia.musenavi.api;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient.TicketAPIException;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListResponse;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketTokenRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketTokenResponse;
import jp.co.quarenia.musenavi.api.ticket.model.ResponseStatus;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;
import jp.co.quarenia.musenavi.api.ticket.model.TicketStatus;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TicketAPIClientTest {

    /** application_config of the server's data: saas_api_tenant_id, saas_api_url = its ticket/. */
    private static final String SAAS_TENANT_ID = "30003";
    /** The access token of the server's registered user. */
    private static final String USER_TOKEN = "200020000000001";

    private Context context;

    @Before
    public void setUp() {
        LocalServer server = AppHost.server();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        // As the start does with the application settings.
        PreferenceUtil.setSaasApiUrl(context, server.baseUrl() + "ticket/");
        PreferenceUtil.setSaasApiTenantId(context, SAAS_TENANT_ID);
        TicketAPIClient.get().init(context);
    }

    @Test
    public void ticketListWithStatuses() throws Exception {
        GetTicketListResponse response = TicketAPIClient.get().getTicketList(
                new GetTicketListRequest(PreferenceUtil.getSaasApiTenantId(context), USER_TOKEN));

        assertFalse(response.getTicketlist().isEmpty());
        Map<Integer, Integer> byFlag = new HashMap<>();
        for (TicketSet ticket : response.getTicketlist()) {
            assertFalse(ticket.getShowname().isEmpty());
            assertFalse(ticket.getFacility_code().isEmpty());
            // A ticket whose authflg is 1 must be USED; any other flag value must give UNUSABLE.
            assertEquals(ticket.getAuthflg() == 1 ? TicketStatus.USED : TicketStatus.UNUSABLE, ticket.getStatus());
            // merge starts a flag's count at 1 or adds 1 to it, so the map's size is the number of
            // distinct authflg values seen.
            byFlag.merge(ticket.getAuthflg(), 1, Integer::sum);
        }
        // The data holds both a used and an unused ticket of this user.
        assertEquals(2, byFlag.size());
    }

    @Test
    public void ticketTokenOfTheVisitor() throws Exception {
        // The registered user's id is the same number as its token.
        GetTicketTokenResponse response = TicketAPIClient.get().getTicketToken(
                new GetTicketTokenRequest(USER_TOKEN, "G0001", "ja"));

        assertFalse(response.getSaastoken().isEmpty());
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        try {
            // The tenant id is the constant setUp wrote, so only the unknown token can cause the
            // refusal.
            TicketAPIClient.get().getTicketList(new GetTicketListRequest(SAAS_TENANT_ID, "no-such-token"));
            // fail sits inside the try, but its AssertionError is not a TicketAPIException, so the
            // catch below cannot swallow it.
            fail("an unknown token must be refused");
        } catch (TicketAPIException e) {
            // The refusal carries the server's answer, and its status must map to TOKEN_EXPIRED.
            assertEquals(ResponseStatus.TOKEN_EXPIRED, e.getResponseBody().get().getStatus());
        }
    }
}
