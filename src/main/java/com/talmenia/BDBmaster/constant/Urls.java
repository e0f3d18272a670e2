/*
 * Builds the full endpoint strings for the worker web service. HOST is read once at class load
 * from the system property bdb.host, and System.getProperty returns the given default when that
 * property is absent. URL wraps the host in http, port 5200 and the WorkerService.svc/ path, and
 * each named endpoint constant is formatUrl applied to one operation name. These static finals are
 * computed during class initialization, so setting bdb.host after the class has loaded changes
 * nothing. Java initializes static fields in textual order, so URL must stay above the first
 * formatUrl-based constant, or formatUrl would read null and yield strings like "nullRegister".
 */
package com.talmenia.BDBmaster.constant;

/**
 * 请求地址
 *
 */
public class Urls {

    /**
     * 服务器地址: 系统属性 bdb.host, 默认为原地址
     */
    public static final String HOST = System.getProperty("bdb.host", "203.0.113.10");

    public static final String URL = "http://" + HOST + ":5200/WorkerService.svc/";

    /**
     * 拼接数据
     */
    public static String formatUrl(String url) {
        // Appends the operation name directly after the base with no separator or encoding.
        // formatUrl("Login") gives URL followed by "Login", and a null argument is appended as the
        // text "null" by StringBuffer.append.
        StringBuffer buffer = new StringBuffer();
        buffer.append(URL);
        buffer.append(url);
        // A new string is built on every call, but each endpoint constant calls this only once,
        // during class initialization.
        return buffer.toString();
    }

    /**
     * 注册
     */
    public static final String Register = formatUrl("Register");

    /**
     * 发送验证码
     */
    public static final String SendMsg = formatUrl("SendMsg");

    /**
     * 登陆
     */
    public static final String Login = formatUrl("Login");

    /**
     * 找回密码
     */
    public static final String ResetPassword = formatUrl("ResetPassword");

    /**
     * 修改职业
     */
    public static final String SelectServiceType = formatUrl("SelectServiceType");

    /**
     * 更新用户资质面板
     */
    public static final String Authentication = formatUrl("Authentication");

    /**
     * 获取招标详细信息
     */
    public static final String GetOrderList = formatUrl("GetOrderList");

    /**
     * 获取标的详细信息
     */
    public static final String GetOrderDetail = formatUrl("GetOrderDetail");

    /**
     * 抢单(竞标)
     */
    public static final String GetOrder = formatUrl("GetOrder");

    /**
     * 跟单
     */
    public static final String FollowOrder = formatUrl("FollowOrder");

    /**
     * 督促商家中标
     */
    public static final String RemindMerchantResponse = formatUrl("RemindMerchantResponse");

    /**
     * 确认接单
     */
    public static final String ConfirmOrder = formatUrl("ConfirmOrder");

    /**
     * 督促商家签订合同
     */
    public static final String RemindMerchantSign = formatUrl("RemindMerchantSign");

    /**
     * 确定动工
     */
    public static final String BeginWork = formatUrl("BeginWork");

    /**
     * 每日工作小结
     */
    public static final String WorkRecord = formatUrl("WorkRecord");

    /**
     * 督促商家验收
     */
    public static final String RemindMerchantCheck = formatUrl("RemindMerchantCheck");

    /**
     * 清算订单
     */
    public static final String LiquidationOrder = formatUrl("LiquidationOrder");

    /**
     * 获取正在施工的订单
     */
    public static final String GetOrderState = formatUrl("GetOrderState");

    /**
     * 获取建议商家
     */
    public static final String GetAdviceMerchant = formatUrl("GetAdviceMerchant");

    /**
     * 节点一评级商家
     */
    public static final String AdviceMearchant = formatUrl("AdviceMearchant");

    /**
     * 节点二评级商家
     */
    public static final String EvaluationMearchant = formatUrl("EvaluationMearchant");

    /**
     * 清算不成功订单
     */
    public static final String AbandonOrder = formatUrl("AbandonOrder");

    /**
     * 获取工程师订单列表
     */
    public static final String GetWorkerOrderList = formatUrl("GetWorkerOrderList");

    /**
     * 创建店铺服务
     */
    public static final String CreareStoreService = formatUrl("CreareStoreService");

    /**
     * 创建店铺
     */
    public static final String CreareStore = formatUrl("CreareStore");

    /**
     * 修改昵称
     */
    public static final String UpdateNickName = formatUrl("UpdateNickName");

    /**
     * 提交审核
     */
    public static final String SubmitCheck = formatUrl("SubmitCheck");

    /**
     * 获取工单记录
     */
    public static final String GetOrderTask = formatUrl("GetOrderTask");

    /**
     * 获取通知信息
     */
    public static final String GetMessageList = formatUrl("GetMessageList");

    /**
     * 修改头像
     */
    public static final String UpdateImage = formatUrl("UpdateImage");

    /**
     * 获取自己店铺的信息
     */
    public static final String StoreDetail = formatUrl("StoreDetail");

    /**
     * 获得交易金额
     */
    public static final String GetTradeCount = formatUrl("GetTradeCount");

    /**
     * 责任人接受公众号
     */
    public static final String UpdateQYWX = formatUrl("UpdateQYWX");
    /**
     * 责任人关注保证接口
     */
    public static final String UpdateGZBZ = formatUrl("UpdateGZBZ");

    /**
     * 查看信息是否正确
     */
    public static final String ViewInformation = formatUrl("ViewInformation");

    /**
     * 更新自己的钱包
     */
    public static final String GetUpdateBag = formatUrl("GetUpdateBag");

    /**
     * 添加支付方式
     */
    public static final String AddPayMent = formatUrl("AddPayMent");

    /**
     * 查询订单状态
     */
    public static final String GetOrderStatePerson = formatUrl("GetOrderStatePerson");

    /**
     * 提交联系失败原因
     */
    public static final String ContactFailReason = formatUrl("ContactFailReason");
}
