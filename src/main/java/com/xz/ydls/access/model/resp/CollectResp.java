/*
 * Response of the collect call; it adds nothing to BaseResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

public class CollectResp extends BaseResp {
}
