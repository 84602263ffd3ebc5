/*
 * Keeps one shared reporting client and one ReportApi instance in static fields. report converts
 * the request model to the service's request type, calls the client and converts the reply back,
 * while parseResult passes the string straight to the client.
 */
package app.report.api;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import app.report.ReportService;
import app.report.ReportServiceFactory;
import app.report.model.ReportConverter;
import app.report.model.ReportRequest;
import app.report.model.ReportResponse;

import org.json.JSONException;

public class ReportApiImpl implements ReportApi {
    public static ReportService reportClient;

    public static ReportApi instance = null;

    /**
     * Returns null for a null context. Otherwise the first call builds the client from context and
     * logParam, and later calls return the same instance and ignore both arguments.
     */
    public static ReportApi getInstance(Context context, String logParam) {
        if (context == null) return null;

        if (instance == null) {
            reportClient = ReportServiceFactory.create(context, logParam);
            instance = new ReportApiImpl();
        }
        return instance;
    }

    /**
     * 数据上报请求
     */
    @Override
    public ReportResponse report(ReportRequest reportRequest) throws InterruptedException {
        // Relies on getInstance having run first, since that call is what sets reportClient.
        DataReportRequest dataReportRequest = ReportConverter.toDataReportRequest(reportRequest);
        return ReportConverter.toReportResponse(reportClient.report(dataReportRequest));
    }

    @Override
    public boolean parseResult(String reportContent) throws JSONException {
        return reportClient.parseResult(reportContent);
    }
}
