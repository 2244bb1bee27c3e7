/*
 * Turns a Throwable and its causes into text: getExceptionStackTrace builds it, saveException
 * writes it to a file, and getException searches the cause chain.
 */
package com.landatro.javase.lang;

import com.landatro.javase.util.StreamUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 异常工具类
 */
public class ExceptionUtil {
    /**
     * 异常信息保存到文件
     * @param e Throwable
     * @throws IOException
     */
    public static File saveException(Throwable e)throws IOException{
        // Only creating the temp file, named with prefix exception and suffix .log in the default
        // temp directory, can throw here.
        return saveException(e, File.createTempFile("exception",".log"));
    }

    public static File saveException(Throwable e, File file){
        Writer w = null;
        // FileWriter truncates the file, and write failures are printed rather than thrown, so the
        // file is returned even if it is empty or partial.
        try{
            w = new FileWriter(file);
            w = new BufferedWriter(w);
            String s = getExceptionStackTrace(e);
            w.write(s);
        }catch (IOException ex){
            ex.printStackTrace();
        }finally{
            StreamUtil.close(w);
        }
        return file;
    }

    /**
     * 获取异常堆栈，包括cause的堆栈
     * @param e Throwable
     * @return String
     */
    public static String getExceptionStackTrace(Throwable e){
        if (e == null){
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        // printStackTrace already prints the Caused by sections, and each cause's full trace is
        // then appended again after it.
        Throwable cause = e.getCause();
        while (cause != null){
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        return sw.toString();
    }

    /**
     * 从Throwable中查找指定的异常类
     * @param e Throwable
     * @param clazz Class
     * @param <T> T
     * @return T
     */
    public static <T> T getException(Throwable e, Class<T> clazz){
        if (e == null) return null;
        // Matching needs the exact class, so a subclass of clazz is not returned; the recursion
        // ends with null after the last cause.
        if (clazz.equals(e.getClass())) return (T) e;
        return getException(e.getCause(), clazz);
    }
}
