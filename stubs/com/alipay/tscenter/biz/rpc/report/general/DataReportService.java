// Stand-in for the Alipay security SDK's report RPC (not served). There is no gateway behind it:
// the answer is computed from the request. A request without os or device data is refused
// ("PARAMS_ERROR"); otherwise it succeeds ("SUCCESS") with the request's apdid, or one derived from
// os and the device data (SHA-256, 32 hex digits), and a token derived from apdid, bizType and time.
package com.alipay.tscenter.biz.rpc.report.general;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class DataReportService {

    public DataReportResult reportData(DataReportRequest request) {
        DataReportResult result = new DataReportResult();
        result.currentTime = String.valueOf(System.currentTimeMillis());
        if (request == null || isBlank(request.os) || request.deviceData == null || request.deviceData.isEmpty()) {
            result.success = false;
            result.resultCode = "PARAMS_ERROR";
            return result;
        }
        StringBuilder device = new StringBuilder(request.os);
        for (Map.Entry<String, String> entry : new TreeMap<>(request.deviceData).entrySet()) {
            device.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        result.success = true;
        result.resultCode = "SUCCESS";
        result.apdid = isBlank(request.apdid) ? sha256(device.toString()).substring(0, 32) : request.apdid;
        result.token = sha256(result.apdid + "|" + request.bizType + "|" + result.currentTime).substring(0, 32);
        return result;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
