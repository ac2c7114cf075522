/*
 * Holds one shared instance with the HTTP endpoint URLs the SDK posts to. Callers set the server
 * and log hosts, then call buildUrls, which joins each host with a fixed path; until then every
 * getter returns "". Changing a host later has no effect on the URLs until buildUrls runs again.
 */
package com.vallevo;

/*
    URL管理类
 */

public class ApiUrls
{

    private String indexUrl = "";
    private String advertUrl = "";
    private String shareLogUrl = "";
    private String gradeLogUrl = "";
    private String ipLogUrl = "";
    private String billingPointUrl = "";
    private String reportPayUrl="";
    private String payResultUrl = "";

    /**
     * Host values are used as given and may include a port.
     */
    private String serverHost = "";
    private String logHost = "";

    private static ApiUrls instance;

    private ApiUrls()
    {

    }

    public static ApiUrls getInstance()
    {
        if (null == instance)
        {
            instance = new ApiUrls();
        }
        return instance;
    }

    public void setServerHost(String serverhost)
    {
        this.serverHost = serverhost;
    }

    public void setLogHost(String loghost)
    {
        this.logHost = loghost;
    }

    //组装成各个路径的URL.
    public void buildUrls()
    {
        this.indexUrl = "http://" + this.serverHost + "/api/Gp/index";
        this.advertUrl = "http://" + this.serverHost + "/api/Advert/gmgADIssue2";
        this.billingPointUrl = "http://" + this.serverHost + "/api/FileUpload/check_billing_point";
        this.reportPayUrl = "http://" + this.serverHost + "/Api/Pay/report_pay_result";
        this.payResultUrl = "http://" + this.serverHost + "/Api/Pay/get_pay_result";

        this.shareLogUrl = "http://" + this.logHost + "/Log/fb_share_log";
        this.gradeLogUrl = "http://" + this.logHost + "/Log/game_grade";
        this.ipLogUrl = "http://" + this.logHost + "/Log/get_ipmcc";
    }

    public String getIpLogUrl()
    {
        return this.ipLogUrl;
    }

    public String getAdvertUrl()
    {
        return this.advertUrl;
    }

    public String getGradeLogUrl()
    {
        return this.gradeLogUrl;
    }

    public String getShareLogUrl()
    {
        return this.shareLogUrl;
    }

    public String getIndexUrl()
    {
        return this.indexUrl;
    }


    public String getBillingPointUrl() { return this.billingPointUrl; }

    public String getPayResultUrl() { return payResultUrl; }

    public String getReportPayUrl() { return reportPayUrl;}

}
