/*
 * Declares the analytics operations offered to callers: logging events, setting a user id and
 * default event parameters, setting, querying and clearing conditional user properties, and
 * reading app ids, instance ids, timestamps and user properties.
 */
package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementService {

  void clearConditionalUserProperty(String name);

  String getAppId();

  String getAppInstanceId();

  int getMaxUserProperties(String packageName);

  long getTimestamp();

  String getGmpAppId();

  String getCurrentScreenId();

  void logEvent(String origin, String name, Bundle params);

  List getConditionalUserProperties(String origin, String prefix);

  Map getUserProperties(String app, String name, boolean includeInternal);

  void setConditionalUserProperty(String origin, String name, Bundle bundle);

  void setDefaultEventParams(Bundle bundle);

  void setUserId(String id);
}
