/*
 * Copies data field by field between the app's report models and the report RPC's request and
 * result types, so the rest of the app uses only its own models. Only the five fields named in
 * each method cross over, so a field added on either side stays unset until it is copied here too.
 */
package app.report.model;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Converts between the app's report models and the report RPC's. null stays null.
 */
public final class ReportConverter {
    private ReportConverter() {
    }

    public static DataReportRequest toDataReportRequest(ReportRequest request) {
        if (request == null) return null;
        DataReportRequest data = new DataReportRequest();
        data.os = request.os;
        data.rpcVersion = request.rpcVersion;
        data.bizType = request.bizType;
        data.apdid = request.apdid;
        // The map is assigned by reference, so later changes to the app request's deviceData also
        // show in the RPC request.
        data.deviceData = request.deviceData;
        return data;
    }

    public static ReportResponse toReportResponse(DataReportResult result) {
        if (result == null) return null;
        ReportResponse response = new ReportResponse();
        response.success = result.success;
        response.resultCode = result.resultCode;
        response.apdid = result.apdid;
        response.token = result.token;
        response.currentTime = result.currentTime;
        return response;
    }
}
