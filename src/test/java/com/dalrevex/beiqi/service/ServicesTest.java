/*
 * Drives the request services registered below through a stub AQuery that answers each ajax call
 * at once with a fixed JSON reply. A recorder notes which DataPaseCallBack method the service
 * invoked. Services are registered as lambdas in two ordered maps, one for list results and one
 * for single results. SubmitDataService is kept apart because it answers status "0" differently.
 * The tests check how each status is routed for all of them, then what a few services build from
 * "info".
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.bean.Message;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.bean.fuli.ResultBean;
import com.dalrevex.beiqi.bean.fuli.TryUseDetailBean;
import com.dalrevex.beiqi.bean.shopEntity.ShopArea;
import com.dalrevex.beiqi.bean.shopEntity.ShopFirstPage;
import com.dalrevex.beiqi.bean.shopEntity.ShopRecommend;
import com.dalrevex.beiqi.bean.shopEntity.SingleShopBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The request services of com.dalrevex.beiqi.service: which callback each server "status" leads to
 * ("-1" netError, "1" the parsed "info", "0" empty) and what they build from "info".
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class ServicesTest {

    // Only passed through to the services and the stub, which ignores it, so no network request is
    // made.
    private static final String URL = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Test/x";

    /** An AQuery whose requests are answered at once with a fixed JSON reply. */
    static class Answering extends AQuery {
        /**
         * Parsed once in the constructor, so malformed reply text fails when the stub is built,
         * before any service runs.
         */
        final JSONObject reply;

        Answering(String reply) throws Exception {
            super(RuntimeEnvironment.getApplication());
            this.reply = new JSONObject(reply);
        }

        @Override
        public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> cb) {
            // Calling the callback directly, before ajax returns, makes each request synchronous,
            // so send can read the outcome immediately. HTTP 200 is passed, so routing depends
            // only on the JSON status, as the "-1" test shows.
            cb.callback(url, (K) reply, new AjaxStatus(200, "OK"));
            return this;
        }
    }

    /** Records the one callback a service made. */
    static class Got implements DataPaseCallBack {
        /**
         * Starts as "nothing" so a test can tell that no callback fired at all. Each callback
         * overwrites it, so only the last one is kept.
         */
        String what = "nothing";
        Object value;

        public void empty() { what = "empty"; }
        public void netError() { what = "netError"; }
        /**
         * Which overload runs depends on the static type the service passes. List results land
         * here as "list", and other results land in callback(Object) as "one".
         */
        public void callback(List data) { what = "list"; value = data; }
        public void callback(Object data) { what = "one"; value = data; }
    }

    // Lets services with different constructors and request methods be invoked the same way from
    // the maps.
    interface Call {
        void send(AQuery aq, DataPaseCallBack cb);
    }

    // Shared request parameters, left empty; the stub ignores them.
    private static final Map<String, String> P = new HashMap<>();

    // LinkedHashMap keeps registration order, so loops visit services in a fixed sequence and each
    // failure names its service through the key.
    private static final Map<String, Call> LISTS = new LinkedHashMap<>();
    private static final Map<String, Call> SINGLES = new LinkedHashMap<>();

    static {
        LISTS.put("AppAplayService", (aq, cb) -> new AppAplayService(cb).getTryUseData(URL, aq, P));
        LISTS.put("ApplyAddressListService", (aq, cb) -> new ApplyAddressListService(cb).getApplyListData(URL, aq, P));
        LISTS.put("BrandService", (aq, cb) -> new BrandService(cb).getSingleShopBeans(URL, aq, P));
        LISTS.put("MessageListService", (aq, cb) -> new MessageListService(cb).getSingleShopBeans(URL, aq, P));
        LISTS.put("MyUseService", (aq, cb) -> new MyUseService(cb).getMyUseData(URL, aq, P));
        LISTS.put("SearchGoodsService", (aq, cb) -> new SearchGoodsService(cb).getSingleShopBeans(URL, aq, P));
        LISTS.put("ShopMoreService", (aq, cb) -> new ShopMoreService(cb).getSingleShopBeans(URL, aq, P));
        // ShopGoodCategoryService, like SingleShopService below, takes no URL argument.
        LISTS.put("ShopGoodCategoryService", (aq, cb) -> new ShopGoodCategoryService(cb).getGoodsCategory(aq, P));
        SINGLES.put("GoodDetailService", (aq, cb) -> new GoodDetailService(cb).getSingleShopBeans(URL, aq, P));
        SINGLES.put("MessageDetailService", (aq, cb) -> new MessageDetailService(cb).getSingleShopBeans(URL, aq, P));
        SINGLES.put("TryuseProductDetailService", (aq, cb) -> new TryuseProductDetailService(cb).getTryUseDataDetail(URL, aq, P));
        SINGLES.put("CollectService", (aq, cb) -> new CollectService(cb).getSingleShopBeans(URL, aq, P));
        SINGLES.put("SingleShopService", (aq, cb) -> new SingleShopService(cb).getSingleShopBeans(aq, P));
        SINGLES.put("ShopFirstPageService", (aq, cb) -> new ShopFirstPageService(cb).getSingleShopBeans(URL, aq, P));
        // SubmitReportService gets its own fresh HashMap<String, Object> instead of P.
        SINGLES.put("SubmitReportService", (aq, cb) -> new SubmitReportService(cb).submitReport(URL, aq, new HashMap<String, Object>()));
    }

    // Kept out of both maps because status "0" delivers the whole answer through callback(Object)
    // instead of calling empty, so statusZeroGoesToEmpty must skip it.
    private static final Call SUBMIT_DATA = (aq, cb) -> new SubmitDataService(cb).sumbitData(URL, aq, P);

    // Builds a new stub and recorder for each call, so no outcome carries over between services or
    // replies.
    private static Got send(Call call, String reply) throws Exception {
        Got got = new Got();
        call.send(new Answering(reply), got);
        return got;
    }

    private static Map<String, Call> all() {
        // Copies LISTS before adding entries, so the shared static maps are never changed.
        // statusZeroGoesToEmpty relies on this when it removes SubmitDataService from its copy.
        Map<String, Call> all = new LinkedHashMap<>(LISTS);
        all.putAll(SINGLES);
        all.put("SubmitDataService", SUBMIT_DATA);
        return all;
    }

    @Test
    public void statusMinusOneGoesToNetError() throws Exception {
        for (Map.Entry<String, Call> e : all().entrySet()) {
            // A JSON status of "-1" yields netError even though the stub reports HTTP 200.
            assertEquals(e.getKey(), "netError", send(e.getValue(), "{status:'-1',info:{}}").what);
        }
    }

    @Test
    public void statusZeroGoesToEmpty() throws Exception {
        Map<String, Call> calls = all();
        calls.remove("SubmitDataService");
        for (Map.Entry<String, Call> e : calls.entrySet()) {
            assertEquals(e.getKey(), "empty", send(e.getValue(), "{status:'0',info:{}}").what);
        }
    }

    @Test
    public void unknownOrMissingStatusReachesNoCallback() throws Exception {
        for (Map.Entry<String, Call> e : all().entrySet()) {
            // Status "2" and a missing status both leave the recorder at "nothing", since no
            // callback fires.
            assertEquals(e.getKey(), "nothing", send(e.getValue(), "{status:'2',info:{}}").what);
            assertEquals(e.getKey(), "nothing", send(e.getValue(), "{info:{}}").what);
        }
    }

    @Test
    public void statusOneHandsTheInfoArrayToTheListCallback() throws Exception {
        for (Map.Entry<String, Call> e : LISTS.entrySet()) {
            // Two empty objects are enough: each list service still yields one bean per entry, a
            // list of size 2.
            Got got = send(e.getValue(), "{status:'1',info:[{},{}]}");
            assertEquals(e.getKey(), "list", got.what);
            assertEquals(e.getKey(), 2, ((List) got.value).size());
        }
        // SearchGoodsService delivers ShopRecommend beans whose shop_price is kept as given, here
        // "12.00".
        Got got = send(LISTS.get("SearchGoodsService"), "{status:'1',info:[{goods_id:'9',shop_price:'12.00'}]}");
        assertEquals("12.00", ((List<ShopRecommend>) got.value).get(0).getShop_price());
    }

    @Test
    public void statusOneHandsTheInfoObjectToTheSingleCallback() throws Exception {
        assertEquals("奶粉", ((Product) send(SINGLES.get("GoodDetailService"),
                "{status:'1',info:{goods_id:'3',goods_name:'奶粉'}}").value).getGoods_name());
        assertEquals("开业", ((Message) send(SINGLES.get("MessageDetailService"),
                "{status:'1',info:{id:'1',title:'开业'}}").value).getTitle());
        assertEquals("试用装", ((TryUseDetailBean) send(SINGLES.get("TryuseProductDetailService"),
                "{status:'1',info:{goods_name:'试用装'}}").value).getGoods_name());
        // CollectService hands back the info value itself, the string "88", rather than a bean.
        assertEquals("88", send(SINGLES.get("CollectService"), "{status:'1',info:'88'}").value);
    }

    @Test
    public void submitDataDeliversTheWholeAnswerForOneAndForZero() throws Exception {
        // For both "1" and "0", SubmitDataService wraps the entire answer in a ResultBean whose
        // status echoes the reply's status.
        for (String s : Arrays.asList("1", "0")) {
            Got got = send(SUBMIT_DATA, "{status:'" + s + "',info:'done'}");
            assertEquals("one", got.what);
            assertEquals(s, ((ResultBean) got.value).getStatus());
        }
    }

    @Test
    public void submitReportDeliversTheWholeAnswerForOne() throws Exception {
        Got got = send(SINGLES.get("SubmitReportService"), "{status:'1',info:'ok'}");
        assertEquals("one", got.what);
        assertEquals("1", ((ResultBean) got.value).getStatus());
    }

    @Test
    public void shopFirstPageKeepsTheNewAndPromoteSectionsInOrder() throws Exception {
        // Of the four sections, only is_new and is_promote appear in the result, in that order,
        // each tagged with its key as type.
        Got got = send(SINGLES.get("ShopFirstPageService"), "{status:'1',info:{is_new:[{goods_id:'1'},{goods_id:'2'}],"
                + "is_hot:[{goods_id:'3'}],is_best:[],is_promote:[{goods_id:'4'}]}}");
        List<ShopFirstPage> pages = (List<ShopFirstPage>) got.value;
        assertEquals(2, pages.size());
        assertEquals("is_new", pages.get(0).getType());
        assertEquals(2, pages.get(0).getList().size());
        assertEquals("is_promote", pages.get(1).getType());
        assertEquals("4", pages.get(1).getList().get(0).getGoods_id());
    }

    @Test
    public void singleShopGetsItsAreaFromTheNestedRegionNames() throws Exception {
        // Each region name sits in its own nested object under provice_name, city_name and
        // district_name, and the three end up together in one ShopArea.
        Got got = send(SINGLES.get("SingleShopService"), "{status:'1',info:{shop_id:'11',shop_name:'贝启',"
                + "provice_name:{region_name:'陕西'},city_name:{region_name:'西安'},district_name:{region_name:'雁塔'}}}");
        SingleShopBean shop = (SingleShopBean) got.value;
        assertEquals("贝启", shop.getShop_name());
        ShopArea area = shop.getShopArea();
        assertEquals("陕西", area.getShopProvice().getRegion_name());
        assertEquals("西安", area.getShopCity().getRegion_name());
        assertEquals("雁塔", area.getShopDistrict().getRegion_name());
    }
}
