/*
 * Records an uncaught exception as an error entry in the event log file, then hands the same
 * thread and exception to the handler given to the constructor. Each entry holds a one-line
 * summary, the full trace, the channel id and the SDK version.
 */
package com.brabevel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brabevel.yysdk.bean.ErrorDataBean;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 *
 */
public class CrashHandler implements  Thread.UncaughtExceptionHandler{
	
    // 原先的UncaughtException处理类 
    public Thread.UncaughtExceptionHandler defaultHandler;
    // 程序的Context对象
    public Context context;


    public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // 获取崩溃信息
        StringBuilder info = new StringBuilder();
        ErrorDataBean errorMsg = new ErrorDataBean();
        info.append(throwable).append("\n");
        // The summary takes only the exception's toString, e.g. "java.lang.IllegalStateException:
        // boom"; the message and stack frames are appended after this copy and go into msg alone.
        errorMsg.setError(info.toString());
        info.append(throwable.getMessage()).append("\n");
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (StackTraceElement element : stackTrace) {
            info.append(element.toString()).append("\n");
        }
        errorMsg.setMsg(info.toString());
        // 获取版本信息
        errorMsg.setGv(DeviceInfoManager.channelId);
        errorMsg.setSv(DeviceInfoManager.getInstance().getSdkVersion());

		MessageBuffer<ErrorDataBean> logData = new MessageBuffer<>();
		logData.add(errorMsg);
        // The entry is written before delegating, so it is recorded even if the previous handler
        // never returns.
        LogFileWriter.write(context, AccountApi2.EVENT_LOG,logData);
        
        // 交给原先的异常处理器处理
		defaultHandler.uncaughtException(thread, throwable);
    }
}
