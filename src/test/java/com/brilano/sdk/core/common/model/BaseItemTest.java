/*
 * Checks that an active BaseItem with content counts as ready only after an owner is set. The item
 * is an anonymous subclass whose abstract members return fixed zero or null values.
 */
package com.brilano.sdk.core.common.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseItemTest {

    /**
     * These are stub implementations of the abstract members. The test varies only status, content
     * and owner.
     */
    private static BaseItem<OwnerInfo> item() {
        return new BaseItem<OwnerInfo>() {
            @Override
            public int getKind() {
                return 0;
            }

            @Override
            public List<String> buildHeaders(OwnerInfo core) {
                return null;
            }

            @Override
            public List<String> buildParams(OwnerInfo core) {
                return null;
            }

            @Override
            public String getEndpoint() {
                return null;
            }
        };
    }

    @Test
    public void activeItemIsReadyOnlyWithAnOwnerAndContent() {
        BaseItem<OwnerInfo> item = item();
        item.setStatus(BaseItem.STATE_ACTIVE);
        item.setContent("c");
        // Status and content are both set, yet the item is still not ready, so the missing owner
        // alone decides the result.
        assertFalse(item.isStatusReady());
        OwnerInfo owner = new OwnerInfo();
        // The owner gets type 1 before it is attached, so the passing assertion covers an owner of
        // that type.
        owner.type = 1;
        item.setOwner(owner);
        assertTrue(item.isStatusReady());
    }
}
