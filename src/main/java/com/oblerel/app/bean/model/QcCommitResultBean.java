/*
 * Public fields hold a user id, one standard colour entry with its name, and lists of batch
 * colours and names.
 */
package com.oblerel.app.bean.model;

import java.util.List;

public class QcCommitResultBean {
    public List<String> batchUserColor31s;
    public List<String> batchUserColorName31s;
    public String standardUserColor31;
    public String standardUserColorName31;
    public String userId;
}
