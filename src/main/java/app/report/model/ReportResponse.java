/*
 * Public-field report result that ReportConverter fills from the RPC's result.
 */
package app.report.model;

/**
 * 数据上报结果
 */
public class ReportResponse {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String token;
    public String currentTime;
}
