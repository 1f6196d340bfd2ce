package epay.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The host check report: the problems found, one per line (empty when none).
 */
public class HostCheckReportBuilder implements ErrorCollector {
    private final List<ErrorInfo> errors = new ArrayList<>();

    @Override
    public void onError(ErrorInfo errorInfo) {
        if (errorInfo != null) errors.add(errorInfo);
    }

    @Override
    public String report() {
        StringBuilder sb = new StringBuilder();
        for (ErrorInfo error : errors) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(error);
        }
        return sb.toString();
    }
}
