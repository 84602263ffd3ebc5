package app.report;

import android.util.Log;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报服务: sends reports through the report RPC.
 */
public class ReportService {
    private static final String TAG = "ReportService";

    private final DataReportService rpc;
    private final String logParam;

    public ReportService(DataReportService rpc, String logParam) {
        this.rpc = rpc;
        this.logParam = logParam;
    }

    /**
     * The RPC's answer to the request; the result code is logged under logParam.
     */
    public DataReportResult report(DataReportRequest request) {
        DataReportResult result = rpc.reportData(request);
        Log.d(TAG, logParam + ": " + result.resultCode);
        return result;
    }

    /**
     * The "success" member of a JSON result text; throws when the text is not JSON or lacks it.
     */
    public boolean parseResult(String reportContent) throws JSONException {
        return new JSONObject(reportContent).getBoolean("success");
    }
}
