/*
 * Orders RecoveryBean objects by id from highest to lowest: for ids 3 and 7, compare returns 7 - 3
 * = 4, so 7 sorts first.
 */
package com.example.administrator.ylyx_user.common;

import com.example.administrator.ylyx_user.beans.RecoveryBean;

import java.util.Comparator;

public class RecoveryBeanComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        RecoveryBean s1=(RecoveryBean)o1;
        RecoveryBean s2=(RecoveryBean)o2;
        return Integer.valueOf(s2.getId())-Integer.valueOf(s1.getId());
    }
}
