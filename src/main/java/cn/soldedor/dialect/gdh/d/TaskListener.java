package cn.soldedor.dialect.gdh.d;

import java.io.ByteArrayOutputStream;

/** NetTask的结果回调 */
public interface TaskListener {
    /** 没有得到结果：reason为HTTP状态，没有回应时为0 */
    void onTaskFinished(int reason, int taskId);

    /** 得到200回应的内容 */
    void onTaskResult(ByteArrayOutputStream baos, int taskId, Object[] params);
}
