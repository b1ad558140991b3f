/*
 * Callback receiving an RpcResponse wrapping a protobuf Message result.
 */
package org.telegram.sgnet;

import com.google.protobuf.Message;

import org.telegram.net.RpcResponse;

public interface ProtoCallback<T extends Message> {
     void onResult(RpcResponse<T> response);
}
