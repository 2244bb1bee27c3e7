/*
 * Carries a light's id and name; name starts empty, not null.
 */
package com.oblerel.app.bean.model;

import java.io.Serializable;

public class AddLightVO implements Serializable {
   public String  name = "";
   public String  lightId;
   public String  lightName;
}
