/*
 * Holds two flags: enabled, for running logic, and visible, for drawing. start and stop set both,
 * show and hide change only visible, and update and paint are empty here.
 */
import java.awt.Graphics;

/**
 * 動いているか（enabled）と見えているか（visible）だけを持つ部品
 */
public class Sprite {
  protected boolean enabled, visible;

  public void start() {
    enabled = true;
    visible = true;
  }

  public void stop() {
    enabled = false;
    visible = false;
  }

  public void show() {
    visible = true;
  }

  public void hide() {
    visible = false;
  }

  public void setVisible(boolean b) {
    visible = b;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void update() {
  }

  public void paint(Graphics g) {
  }
}
