/*
 * Receives each task's code, its request and that task's own kind of result.
 */
package com.bellefen.lynx.task;

import com.bellefen.lynx.common.vo.request.BaseRequestVO;

public interface ITaskCallback {
    void onTaskFinsihCallback(int taskCode,BaseRequestVO  request, Object result);
}
