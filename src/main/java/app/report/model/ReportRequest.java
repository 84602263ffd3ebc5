/*
 * Public-field report request that ReportConverter copies into the RPC's request.
 */
package app.report.model;

import java.util.Map;

/**
 * 数据上报请求
 */
public class ReportRequest {
    public String os;
    public String rpcVersion;
    public String bizType;
    public String apdid;
    public Map<String, String> deviceData;
}
