/*
 * Holds the server addresses the app calls, as string constants with no logic or state. There are
 * two forms: bare paths that begin with "/" and carry no scheme or host, and full URLs whose text
 * is HOST followed by such a path. The paths use two routing styles, segment form
 * ("/app/index.php/Admin/Company/name") and query form ("index.php?m=admin&c=company&a=name").
 * Several names share one identical value, so changing one constant leaves the others pointing
 * where they did.
 */
package com.dalrevex.beiqi.tools;

/**
 * Only static constants are declared here; nothing in this class creates or needs an instance.
 */
public class URLs {
    /**
     * Base address with scheme, port and a path segment but no trailing slash, so anything joined
     * to it must start with "/", as every relative constant below does; for example, HOST + FLASH
     * gives ".../beiqi/app/index.php/Admin/Company/get_indexFlashImg". The full URLs below copy
     * this text instead of referencing HOST, so editing HOST alone does not move them. Being a
     * compile-time constant, its value is copied into each class that reads it when that class is
     * compiled, so a change also needs those classes rebuilt.
     */
    public static final String HOST = "http://203.0.113.10:81/beiqi";
    /**
     * A lone slash; joined to HOST it yields HOST followed by "/" and nothing more.
     */
    public static final String IMAGE = "/";
    /**
     * Relative path, not usable on its own; it needs a base such as HOST in front.
     */
    public static final String FLASH = "/app/index.php/Admin/Company/get_indexFlashImg";//广告条
    public static final String RECOMMENDINFO = "/app/index.php/Admin/Company/get_companyIndexGoods";//推荐精品店铺信息
    public static final String SPECIAL = "/app/index.php/Admin/Company/get_indexPromoteGoods"; //精品特惠
    public static final String NEARSHOP = "/app/index.php/Admin/Company/get_companyListByDistrict";//附近的店铺
    public static final String GOODSHOT = "/app/index.php/Admin/Company/get_companyRecommentGoods";//全部店铺热销
    /**
     * Same value as GOODSHOT, HOTGOOD, RECOMMENDGOOD and RECOMMEND; all five name one endpoint.
     */
    public static final String HOT = "/app/index.php/Admin/Company/get_companyRecommentGoods";
    public static final String NEWGOOD = "/app/index.php/Admin/Company/get_companyNewGoods";//新品上架
    public static final String MOREGOOD = "/app/index.php/Admin/Company/get_companyGoodsByType";//更多商品
    public static final String HOTGOOD = "/app/index.php/Admin/Company/get_companyRecommentGoods";//热卖商品，左右划动
    public static final String DETAIL = "/app/index.php/Admin/Company/get_goodsDetaileById";//商品详情
    /**
     * A full URL rather than a path: its text equals HOST +
     * "/app/index.php/Admin/system/getVerifyCode", so putting HOST in front again would double the
     * host.
     */
    public static final String REGISTER = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getVerifyCode";//注册发送验证码
    /**
     * Query-form address: the action is named through the m, c and a parameters instead of path
     * segments, so any extra parameters a caller adds must be joined with "&", not "?".
     */
    public static final String PHONENUMISREGISER = "/app/index.php?m=admin&c=company&a=go_isRegister";//手机号码是否已注册
    public static final String LOSTPWDYZM = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getLostpwdYzm";//忘记密码发送验证码
    public static final String LOGIN = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/login";//登录接口
    public static final String REGISTERBTN = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/register";//点击注册按钮
    public static final String USERBINDMOBILENUM = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/bindPhoneNumber";//登录后绑定手机号
    public static final String FINDPWD = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/findpwd";//忘记密码
    public static final String SHOPLIST = "/app/index.php?m=admin&c=company&a=get_companyListByDistrictCat";
    public static final String CIRCLESHOPINFO = "/app/index.php?m=admin&c=company&a=get_othersShopDetail";//店铺详情
    public static final String PHOTO = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodsGallery";//详情里获取详情图片
    public static final String ATTR = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodsdetail";//详情里获取属性信息
    public static final String COMMENT = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodscomments";//详情里获取买家评论
    public static final String GOODSCOMMNET = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/go_goodsComment";//详情里发表评论
    public static final String SELECT = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_recommentpromotelist";//推荐特惠列表
    public static final String ADDRESSLIST = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyAddressList";//我的地址列表
    public static final String SHANCHUDIZHI = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/delOneMyAddress";//删除地址

    public static final String MAILADDRESS = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/addMyAddress";//添加邮寄地址
    /**
     * Same server path as the full URL in SUPPORTAMOUNT; this one needs a base in front, that one
     * does not.
     */
    public static final String PERSONINFO = "/app/index.php/Admin/system/getPersonalInfos";//个人信息接口
    public static final String CIRCLEWHOLE = "/app/index.php?m=admin&c=company&a=get_allGoodsByShop";//美宝全部，店铺里面的
    public static final String SIGN = "/app/index.php/Admin/Company/go_dailyAttendance";//用户签到
    /**
     * Full URL to an attendance action in the interaction module, while SIGN is a relative path to
     * a different action in the Company module.
     */
    public static final String SIGNUPDAILY = "http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/dailyAttendance";//发现里面的每日签到
    public static final String GETMOREGOOD = "/app/index.php/Admin/Company/get_companyAllGoodsByCat";//美宝全部，品牌，分类，排序
    public static final String CERTIFICATION = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/identityVerification";//认证
    public static final String UPDATEPWD = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/changepwd";//设置修改密码
    public static final String USEREPORTDETAIL = "/app/index.php/Admin/Company/get_welfareReportDetail";//福利报告详情
    public static final String ALLMESSAGE = "/app/index.php/Admin/Company/getMsgList";//全部消息列表
    /**
     * Identical to SELECT; both names reach the same endpoint.
     */
    public static final String SALEHEAR = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_recommentpromotelist";
    public static final String BIGBRAND = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_promoteGoodsListByType";//大品牌
    public static final String HOTPROMOTELIST="http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_hotpromotelist";
    public static final String UDPATEINFOTMATION = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/changemyprofile";
    /**
     * Identical to SHOPCATEGRY.
     */
    public static final String SHOPGOODSCATEGORY = "/app/index.php/Admin/Company/get_companyCategoryById";
    public static final String COMPANYINTRO = "http://203.0.113.10:81/beiqi/app/index.php/Admin/article/get_companyList";//全部美宝，店铺简介
    public static final String DOWNLOADAPK = "http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=mobile&a=down";//下载安装包
    public static final String INTEGERSHOP = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_exchagegoods";//积分商城
    public static final String INTEGRAL = "/app/index.php/Admin/Company/get_integralConfig";//积分类目表
    /**
     * The trailing text in the comment repeats this path without its "/app/index.php" prefix.
     */
    public static final String ADDQUAN = "/app/index.php/Admin/Company/add_selfTag";//抢券/Admin/Company/add_selfTag
    public static final String OTHERQYUAN = "/app/index.php/Admin/Company/get_moreQuan";//抢更多券
    public static final String MYQUAN = "/app/index.php/Admin/Company/get_selfQuan";//我的券
    public static final String DELQUAN = "/app/index.php/Admin/Company/del_selfTag";//删除券/Admin/Company/del_selfTag
    public static final String USEMYCART = "/app/index.php/Admin/Company/goUsedMyCard";//使用券/Admin/Company/goUsedMyCard
    public static final String MOMCIRCLEGETLIST = "/app/index.php/Admin/interaction/getAllMomArticleList";//全部妈妈圈
    public static final String MOMCIRCLEMYLIST = "/app/index.php/Admin/interaction/getSelfMomArticleList";//我的妈妈圈
    public static final String MOMCIRCLEPUBLISH = "/app/index.php/Admin/interaction/publishMomArticle";//发表妈妈圈
    public static final String DELETEARTICLE = "/app/index.php/Admin/Company/go_delArtical";//删除文章
    public static final String SINGLESHOPINFO = "/app/index.php/Admin/Company/get_companyInfoById";//单个店铺信息
    public static final String COLLECTION = "/app/index.php/Admin/Company/go_collectCompany";//店铺收藏
    public static final String COLLECTCANCEL = "/app/index.php/Admin/company/go_cancleCollectionCompany";//取消店铺收藏
    public static final String GETSIGNINFO = "/app/index.php/Admin/Company/get_attendanceLog";//获取签到记录
    public static final String TRYUSE = "/app/index.php/Admin/Company/go_applyWelfareGoods";//申请试用
    public static final String SHOPCATEGRY = "/app/index.php/Admin/Company/get_companyCategoryById";//点击具体店铺进入的详情，一级分类
    public static final String RECOMMENDGOOD = "/app/index.php/Admin/Company/get_companyRecommentGoods";//首页热卖商品
    public static final String SEARCHGOOD = "/app/index.php/Admin/Company/search_goodsListByShopId";//搜索商品
    /**
     * Differs from SEARCHGOOD by one letter, yet it is a full URL to a separate action in the
     * category module, not a relative Company path.
     */
    public static final String SEARCHGOODS = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/searchGoods";//搜索商品
    public static final String MESSAGELIST = "/app/index.php/Admin/Company/get_shopMsgList";//消息列表，包括全部，包括系统通知
    public static final String MESSSAGEDETIAL = "/app/index.php/Admin/Company/get_shopMsgDetailById";   //消息详情
    public static final String MESSAGEDELETE = "/app/index.php/Admin/Company/deleteMsg";   //删除消息
    /**
     * Despite a name close to MESSSAGEDETIAL, this points to a different action, readMsg.
     */
    public static final String MESSAGEDETAIL = "/app/index.php/Admin/Company/readMsg";
    public static final String CATEGORYGETLIST = "/app/index.php/Admin/category/get_list";   //分类列表
    public static final String IntegralRuls = "/app/index.php/Admin/Company/get_jifenRuleImg";   //积分规则图片
    public static final String RECOMMEND = "/app/index.php/Admin/Company/get_companyRecommentGoods";  //美宝推荐大致所有的栏目
    public static final String MOREREPORT = "/app/index.php/Admin/Company/get_welfareReportAll";  //更多的福利报告
    public static final String MYUSE = "/app/index.php/Admin/Company/get_myWelfareGoodsList";//我的福利试用
    public static final String TRYUSEPRODUCTDETAIL = "/app/index.php/Admin/Company/get_welfareGoodsDetail";//试用福利商品详情
    public static final String CATEGOODSGETLIST = "/app/index.php/Admin/category/get_goodslist";//分类下面的商品列表,综合
    public static final String CATESORTGOODSGETLIST = "/app/index.php/Admin/category/get_sortgoodslist";  //分类下面的商品列表,按价格排序，和按销量排序方式
    public static final String MILKBRANDGETLIST = "/app/index.php/Admin/category/get_brandgoodslist";//品牌下面的商品列表
    public static final String ADVISORYGETLIST = "/app/index.php/Admin/article/cat_list";
    public static final String ADVISORYGETDETAIL = "/app/index.php/Admin/article/article_detail";
    public static final String ADVISORYCATEGETLIST = "/app/index.php/Admin/article/article_list";
    public static final String TRYUSEPRODUCT = "/app/index.php/Admin/Company/get_welfareGoodsList";
    public static final String REPORTLIST = "/app/index.php/Admin/Company/get_welfareReportList"; //福利报告列表
    public static final String SUBMITREPORT = "/app/index.php/Admin/Company/go_submitWelfareReport";   //报告提交
    public static final String WEIPAYFOR = "/app/index.php/Admin/company/wx_cancleOrder";  //取消微信订单
    public static final String ADVERTISEMENT = "/app/index.php?m=admin&c=company&a=get_indexAdsByDistrict"; //广告条
    public static final String SEARCH = "http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=searchMengbaoArtical";//美宝搜索
    public static final String MENGBAOMOTHER = "/app/index.php/Admin/interaction/get_articleDetail"; //美宝妈妈详情
    /**
     * Ends with "code=" and no value, so the value for code must be appended before use; any
     * further parameters go after "&".
     */
    public static final String CHECKVERSIOIN = "/app/index.php/Admin/system/update_app?code="; //版本更新
    /**
     * Query-form path with no parameters after "a", unlike CHECKVERSIOIN, which expects a value to
     * be appended.
     */
    public static final String CHECKVERSIOIN1 = "/app/index.php?m=admin&c=company&a=get_apkDownLink";
    public static final String WHOLEORDER = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyOrdersList"; //购买记录
    public static final String ORDERDETAIL = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_orderDetail"; //订单详情
    public static final String QUERYRECEIVE = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/go_confirmFinishOrder";//确认收货
    public static final String MyDaijinquan = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyCards";//获取我的代金券
    public static final String PUCHAR = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/pay_forOrders";  //订单支付
    public static final String SUPPORT = "http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/mengBaoPraise"; //美宝社区点赞
    public static final String CONRIRM = "/app/index.php/Admin/Company/go_confirmWelfareGoods";  //确认试用决策
    /**
     * Full-URL twin of PERSONINFO: the same server path, already prefixed with HOST's text.
     */
    public static final String SUPPORTAMOUNT = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getPersonalInfos";
    public static final String NEWSALE = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_promoteGoodsListByDistrict";//首页新特惠接口地址
    /**
     * Unlike the other relative paths, this one has no "index.php" and sits directly below "/app".
     */
    public static final String XIEYI="/app/admin/mobile/welfareNotice"; //福利协议
    /**
     * Same URL as MUSTBUY; the two names share one endpoint.
     */
    public static final String SALE = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_jinribimai"; //商城精品美宝--》特惠热销
    /**
     * Same URL as INTEGERSHOP.
     */
    public static final String INTEGRALSHOP = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_exchagegoods"; //积分商城
    public static final String MUSTBUY = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_jinribimai"; //商城精品美宝--》商城必买
        public static final String MOMARTPUBREPLY= "http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/replyMomArticle"; //发表回复
    public static final String MOMARTREPLYLIST= "http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/getReplyMomArticleList"; //文章回复列表
    /**
     * Same category module as INTEGRALSHOP, but it calls the "go_" exchange action rather than the
     * "get_" listing action.
     */
    public static final String INTEGRALACCOUNT = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/go_exchagegoods"; //积分商城兑换
    /**
     * One declaration holds three constants: MYCOLLECT and CONTACTUS are relative query-form
     * paths, while BINDMOBILENUM is a full URL, so the three cannot all be joined to a base the
     * same way.
     */
    public static final String MYCOLLECT="/app/index.php?m=admin&c=company&a=get_selfCollect",
            BINDMOBILENUM="http://203.0.113.10:81/beiqi/app/index.php/Admin/system/changeMobile",CONTACTUS="/app/index.php?m=admin&c=company&a=go_contactUs";
}
