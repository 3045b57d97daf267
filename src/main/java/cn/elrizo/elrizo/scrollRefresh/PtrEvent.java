/*
 * Carries a pull-to-refresh progress value from a native view to JavaScript as a ptrRefresh event.
 */
package cn.elrizo.elrizo.scrollRefresh;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PtrEvent extends Event<PtrEvent> {
  /**
   * Progress value passed at construction and sent unchanged.
   */
  private double mCurrentPercent;
  public PtrEvent(int viewTag, double currentPercent) {
    super(viewTag);
    this.mCurrentPercent = currentPercent;
  }

  @Override
  public String getEventName() {
    return "ptrRefresh";
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    // Builds the payload map whose single key, currentPercent, holds the progress value, and sends
    // it to the view tag given at construction.
    WritableMap event = Arguments.createMap();
    event.putDouble("currentPercent", this.mCurrentPercent);
    rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), event);
  }
}
