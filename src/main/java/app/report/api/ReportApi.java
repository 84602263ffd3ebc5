/*
 * Declares the reporting contract: send a ReportRequest and get back a ReportResponse, and turn a
 * reported result string into a boolean.
 */
package app.report.api;

import app.report.model.ReportRequest;
import app.report.model.ReportResponse;

import org.json.JSONException;

/**
 *
 * 数据上报API
 */
public interface ReportApi {

    /**
     * 数据上报请求
     */
    ReportResponse report(ReportRequest reportRequest) throws InterruptedException;

    boolean parseResult(String reportContent) throws JSONException;
}
