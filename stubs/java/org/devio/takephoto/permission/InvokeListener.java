/*
 * Stand-in for InvokeListener of the TakePhoto library (4.1.x API), which is not served: asked before a TakePhoto
 * call runs whether its permissions are there (GRANTED runs it, WAIT holds it back).
 */
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
