/*
 * Serializable user profile that holds the audit rejection reason, exposed both as a public field
 * and through a getter.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 登录用户资料
 */
public class UserDetailVO implements Serializable {
    /** 审核不通过的原因 */
    public String auditRejectionReason;

    public String getAuditRejectionReason() {
        return auditRejectionReason;
    }
}
