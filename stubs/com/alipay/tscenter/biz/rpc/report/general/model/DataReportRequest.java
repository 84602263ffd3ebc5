// Stand-in for the Alipay security SDK's report RPC (not served): a device-data report.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.io.Serializable;
import java.util.Map;

public class DataReportRequest implements Serializable {
    public String os;
    public String rpcVersion;
    public String bizType;
    public String apdid;
    public Map<String, String> deviceData;
}
