/*
 * Builds a ReportService around a new DataReportService on each call, labelling its logged result
 * codes with logParam.
 */
package app.report;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;

public final class ReportServiceFactory {
    private ReportServiceFactory() {
    }

    public static ReportService create(Context context, String logParam) {
        return new ReportService(new DataReportService(), logParam);
    }
}
