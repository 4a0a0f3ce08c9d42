/*
 * Tests the third-party app service against real storage: create, find, update, status and enable
 * changes, saving with agent users, delete, the API and IP lists, basic sign tokens, and the
 * checks that refuse bad input. Two users are saved once and serve as creators, modifiers and
 * agents. app builds a valid, enabled app with a strong access token, and each test then changes
 * only what it checks. find looks an app up by number, and column reads one column of child-table
 * rows by app id. Refusals go through assertCode, which expects OpenApiException with a given
 * error code.
 */
package kd.bos.openapi.service.thirdapp;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.service.thirdapp.impl.ThirdAppServiceImpl;
import kd.bos.openapi.thirdapp.ApiInfoDto;
import kd.bos.openapi.thirdapp.BasicAgentUserDto;
import kd.bos.openapi.thirdapp.IpInfoDto;
import kd.bos.openapi.thirdapp.ThirdAppDto;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

class ThirdAppServiceImplTest {

    /**
     * Meets the token rules that create applies. A shorter token such as Short1! is refused, as
     * the missing-fields test shows.
     */
    private static final String TOKEN = "Abcdefgh1234567!";
    private static long user1;
    private static long user2;
    private final ThirdAppServiceImpl service = new ThirdAppServiceImpl();

    @BeforeAll
    static void seedUsers() {
        // Sets the account on the request context before the users are created.
        RequestContext.get().setAccountId("acct-3rd");
        user1 = newUser("ta_u1");
        user2 = newUser("ta_u2");
    }

    /**
     * Saves a user and returns the id that the save assigned, so a failed save stops setup here.
     */
    private static long newUser(String number) {
        DynamicObject user = BusinessDataServiceHelper.newDynamicObject("bos_user");
        user.set("number", number);
        user.set("name", number);
        OperationResult rs = OperationServiceHelper.executeOperate("save", "bos_user", new DynamicObject[] { user }, OperateOption.create());
        assertTrue(rs.isSuccess());
        return user.getLong("id");
    }

    /**
     * Sets every field that create requires, with user1 as both creator and modifier and the same
     * timestamp for both times.
     */
    private static ThirdAppDto app(String number) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        ThirdAppDto dto = new ThirdAppDto();
        dto.setNumber(number);
        dto.setName(number + " app");
        dto.setStatus("1");
        dto.setAccessToken(TOKEN);
        dto.setEnable(true);
        dto.setCreator(user1);
        dto.setCreateTime(now);
        dto.setModifier(user1);
        dto.setModifytime(now);
        return dto;
    }

    /**
     * Returns the first match, or null when there is none, so tests can assert absence after a
     * delete.
     */
    private ThirdAppDto find(String number) {
        ThirdAppDto q = new ThirdAppDto();
        q.setNumber(number);
        List<ThirdAppDto> list = service.findThirdApp(q);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Binds the id as one :fid BIGINT parameter and collects the first column of every row, in
     * result order.
     */
    private static List<Object> column(String sql, Object id) {
        return DB.query(DBRoute.basedata, sql, new SqlParameter[] { new SqlParameter(":fid", Types.BIGINT, id) }, rs -> {
            List<Object> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getObject(1));
            }
            return values;
        });
    }

    @Test
    void createThenFind() {
        ThirdAppDto dto = app("ta_create");
        dto.setDigestAuthEnable(true);
        dto.setDigestSignKey("digest-key");
        dto.setEnableAgency(true);
        // Only user1 of these two ids comes back in the stored agent list.
        dto.setAgentUserIdList(Arrays.asList(user1, 987654321L));
        assertTrue(service.createThirdApp(dto));

        ThirdAppDto found = find("ta_create");
        assertEquals("ta_create app", found.getName());
        // The app was created without a source type, and it is stored as "1".
        assertEquals("1", found.getSrcType());
        assertTrue(found.isEnable() && found.isDigestAuthEnable() && !found.isJwtAuthEnable());
        assertEquals(TOKEN, found.getAccessToken());
        // The digest key is stored encoded, and the platform encrypter decodes it back to the
        // original.
        assertEquals("digest-key", EncrypterFactory.getEncrypter().decode(found.getDigestSignKey()));
        assertEquals(Collections.singletonList(user1), found.getAgentUserIdList());
        // A query DTO with no fields set finds nothing.
        assertTrue(service.findThirdApp(new ThirdAppDto()).isEmpty());
    }

    @Test
    void update() {
        ThirdAppDto created = app("ta_update");
        created.setSrcType("2");
        created.setDigestAuthEnable(true);
        created.setDigestSignKey("digest-key");
        service.createThirdApp(created);
        // the update sends no source type and no digest key: both keep their stored values
        ThirdAppDto dto = app("ta_update");
        dto.setName("renamed");
        // The new token also meets the strength rules, so the update is accepted.
        dto.setAccessToken("Zyxwvut9876543210#");
        dto.setSignAuthEnable(true);
        dto.setSignType(2L);
        dto.setSignShaKey("sign-key");
        dto.setModifier(user2);
        assertTrue(service.updateThirdApp(dto));

        ThirdAppDto found = find("ta_update");
        assertEquals("renamed", found.getName());
        assertEquals("Zyxwvut9876543210#", found.getAccessToken());
        assertEquals(2L, found.getSignType().longValue());
        assertEquals("sign-key", EncrypterFactory.getEncrypter().decode(found.getSignShaKey()));
        assertEquals(user2, found.getModifier().longValue());
        assertEquals("2", found.getSrcType());
        assertEquals("digest-key", EncrypterFactory.getEncrypter().decode(found.getDigestSignKey()));
        // Updating a number that was never created returns false instead of throwing.
        assertFalse(service.updateThirdApp(app("ta_missing")));
    }

    @Test
    void statusAndEnable() {
        service.createThirdApp(app("ta_status"));
        ThirdAppDto dto = new ThirdAppDto();
        dto.setNumber("ta_status");
        // Only number, status and modifier are set, and the status update succeeds with just
        // these.
        dto.setStatus("2");
        dto.setModifier(user2);
        assertTrue(service.updateThirdAppStatus(dto));
        assertEquals("2", find("ta_status").getStatus());

        // The same DTO now turns the app off, and the modifier is recorded as user2.
        dto.setEnable(false);
        assertTrue(service.updateThirdAppEnable(dto));
        ThirdAppDto found = find("ta_status");
        assertFalse(found.isEnable());
        assertEquals(user2, found.getModifier().longValue());

        // Without a modifier, the enable change is refused as invalid data.
        dto.setModifier(null);
        assertCode(ApiErrorCode.Data_Invalid, () -> service.updateThirdAppEnable(dto));
    }

    @Test
    void saveWithAgentUser() {
        ThirdAppDto dto = app("ta_save");
        // sense is 1 here and 2 on the later saves. With createAgentUser set, agentUserId user2 is
        // added to the given agent list, giving [user1, user2].
        dto.setSense(1);
        dto.setEnableAgency(true);
        dto.setAgentUserIdList(Collections.singletonList(user1));
        dto.setCreateAgentUser(true);
        dto.setAgentUserId(user2);
        assertTrue(service.saveThirdApp(dto));

        ThirdAppDto found = find("ta_save");
        assertEquals(Arrays.asList(user1, user2), found.getAgentUserIdList());
        // The agent row is for user2. Its secret key is kept for the comparison after the second
        // save.
        BasicAgentUserDto agent = found.getBasicAgentUserList().get(0);
        assertEquals(user2, agent.getUserId().longValue());

        // saving the agent user again replaces its row and keeps its key
        dto.setSense(2);
        assertTrue(service.saveThirdApp(dto));
        ThirdAppDto again = find("ta_save");
        assertEquals(1, again.getBasicAgentUserList().size());
        assertEquals(agent.getSecretKey(), again.getBasicAgentUserList().get(0).getSecretKey());

        // an update by id alone finds the app again for the agent user
        ThirdAppDto byId = new ThirdAppDto();
        byId.setId(again.getId());
        byId.setSense(2);
        byId.setEnable(true);
        byId.setModifier(user1);
        byId.setCreateAgentUser(true);
        byId.setAgentUserId(user1);
        // This save carries an id but no number and names user1 as the agent, which adds a second
        // agent row.
        assertTrue(service.saveThirdApp(byId));
        assertEquals(2, find("ta_save").getBasicAgentUserList().size());
    }

    @Test
    void delete() {
        ThirdAppDto dto = app("ta_delete");
        dto.setEnableAgency(true);
        dto.setAgentUserIdList(Collections.singletonList(user1));
        service.createThirdApp(dto);
        Long id = find("ta_delete").getId();

        ThirdAppDto byId = new ThirdAppDto();
        byId.setId(id);
        // Delete by id also clears the agency rows. A second delete finds nothing and returns
        // false.
        assertTrue(service.deleteThirdApp(byId));
        assertNull(find("ta_delete"));
        assertTrue(column("select fbasedataid from t_open_3rdapps_agency where fid=?", id).isEmpty());
        assertFalse(service.deleteThirdApp(byId));
    }

    @Test
    void apiList() {
        service.createThirdApp(app("ta_api"));
        Long id = find("ta_api").getId();
        ThirdAppDto dto = new ThirdAppDto();
        dto.setId(id);
        dto.setAllowallapi(true);
        dto.setApiInfoDtoList(Arrays.asList(api(11L, 101L), api(12L, 102L)));
        assertTrue(service.saveOpenApi(dto).isSuccess());

        // The second save keeps entry 11 but points it at API 103, and replaces entry 12 with 13.
        // The table ends with entries 11 and 13 only.
        dto.setApiInfoDtoList(Arrays.asList(api(11L, 103L), api(13L, 104L)));
        assertTrue(service.saveOpenApi(dto).isSuccess());
        assertEquals(Arrays.asList(11L, 13L), column("select fentryid from t_open_3rdapps_api where fid=? order by fentryid", id));
        assertEquals(Arrays.asList(103L, 104L), column("select fapiserviceid from t_open_3rdapps_api where fid=? order by fentryid", id));
        // A DTO with no id is refused as invalid data.
        assertCode(ApiErrorCode.Data_Invalid, () -> service.saveOpenApi(new ThirdAppDto()));
    }

    private static ApiInfoDto api(Long entryId, Long apiServiceId) {
        ApiInfoDto api = new ApiInfoDto();
        api.setEntryId(entryId);
        api.setApiServiceId(apiServiceId);
        return api;
    }

    @Test
    void ipList() {
        service.createThirdApp(app("ta_ip"));
        Long id = find("ta_ip").getId();
        ThirdAppDto dto = new ThirdAppDto();
        dto.setId(id);
        dto.setAllowip(true);
        IpInfoDto ip = new IpInfoDto();
        ip.setEntryId(21L);
        ip.setFromIp("10.0.0.1");
        ip.setToIp("10.0.0.9");
        ip.setPolicyType("1");
        dto.setIpInfoDtoList(Collections.singletonList(ip));
        assertTrue(service.saveOpenIpInfo(dto).isSuccess());
        ip.setToIp("10.0.0.20");
        assertTrue(service.saveOpenIpInfo(dto).isSuccess());

        assertEquals(Collections.singletonList("10.0.0.20"), column("select fendip from t_open_3rdapps_ip where fid=?", id));
        // Saving the IP list also writes one strategy row, which is checked against a fixed type
        // id.
        assertEquals(Collections.singletonList(1651453463273433088L),
                column("select fstrategytypeid from t_open_3rdapps_strategy where fid=?", id));
    }

    @Test
    void basicSignToken() {
        service.createThirdApp(app("ta_sign"));
        String id = find("ta_sign").getId().toString();
        // The token depends on the app, the user and the third argument, but not the last one.
        // Repeating erp with different text returns the same token, while crm gives a new one.
        String token = service.genBasicSignToken(id, String.valueOf(user1), "erp", "for erp");
        assertEquals(token, service.genBasicSignToken(id, String.valueOf(user1), "erp", "again"));
        assertNotEquals(token, service.genBasicSignToken(id, String.valueOf(user1), "crm", "for crm"));

        ThirdAppDto found = find("ta_sign");
        // Generating tokens turns basic auth on and leaves one agent row per distinct third
        // argument, two here. The first row holds the erp token, and one strategy row is written.
        assertTrue(found.isBasicAuthEnable());
        assertEquals(2, found.getBasicAgentUserList().size());
        assertEquals(token, found.getBasicAgentUserList().get(0).getSecretKey());
        assertEquals(Collections.singletonList(1651449551145428992L),
                column("select fstrategytypeid from t_open_3rdapps_strategy where fid=?", Long.valueOf(id)));
        // An empty third argument is refused as invalid data.
        assertCode(ApiErrorCode.Data_Invalid, () -> service.genBasicSignToken(id, String.valueOf(user1), "", "x"));
    }

    @Test
    void createRefusesMissingFieldsAndWeakToken() {
        // Each case starts from a valid app, breaks one thing, and expects the message to name the
        // field.
        assertRefused(d -> d.setNumber(""), "number");
        assertRefused(d -> d.setName(null), "name");
        assertRefused(d -> d.setAccessToken("Short1!"), "accessToken");
        ThirdAppDto old = app("ta_old");
        // An app flagged as old skips the token strength check, so "weak" is accepted.
        old.setIsold("1");
        old.setAccessToken("weak");
        assertTrue(service.createThirdApp(old)); // old apps keep their token
    }

    @Test
    void createRefusesDuplicateAndMissingKeys() {
        service.createThirdApp(app("ta_dup"));
        // A second create with the same number is refused, and the message names the number.
        OpenApiException e = assertCode(ApiErrorCode.Data_Invalid, () -> service.createThirdApp(app("ta_dup")));
        assertTrue(e.getMessage().contains("ta_dup"));
        // Turning on digest, JWT or sign auth without its key is refused, and the message names
        // the missing key field.
        assertRefused(d -> d.setDigestAuthEnable(true), "digestSignKey");
        assertRefused(d -> d.setJwtAuthEnable(true), "jwtShaKey");
        assertRefused(d -> d.setSignAuthEnable(true), "signShaKey");
    }

    @Test
    void enhancedTokenNeedsAgency() {
        // An enhanced token without agency is refused on create, and the message contains the
        // checked option text.
        assertRefused(d -> d.setEnhanceToken(true), "增强型Token");
        ThirdAppDto dto = app("ta_enh");
        dto.setEnhanceToken(true);
        dto.setEnableAgency(true);
        dto.setAgentUserIdList(Collections.singletonList(user1));
        assertTrue(service.createThirdApp(dto));
        // Turning agency off on an app that has an enhanced token is refused on update too.
        dto.setEnableAgency(false);
        assertCode(ApiErrorCode.Data_Invalid, () -> service.updateThirdApp(dto));
    }

    /**
     * Every case uses the number ta_refused, which can be reused because each of these creates
     * fails.
     */
    private void assertRefused(Consumer<ThirdAppDto> change, String text) {
        ThirdAppDto dto = app("ta_refused");
        change.accept(dto);
        OpenApiException e = assertCode(ApiErrorCode.Data_Invalid, () -> service.createThirdApp(dto));
        assertTrue(e.getMessage().contains(text), e.getMessage());
    }

    /**
     * Runs the call, expects OpenApiException with the given code, and returns the exception so
     * callers can check its message.
     */
    private static OpenApiException assertCode(ApiErrorCode code, Runnable call) {
        OpenApiException e = assertThrows(OpenApiException.class, call::run);
        assertEquals(code, e.getErrorCode());
        return e;
    }
}
