/*
 * Shows three splash pictures in turn, each for two seconds: a logo on white, then two images
 * centred on black. paint draws the picture for the current stage and creates a SplashTimer, which
 * replaces the canvas's timer and schedules a task two seconds ahead. The static accessors expose
 * the stage and timer to SplashTimer, and nextStage moves the stage on while releasing the image
 * of the stage that ends. Stage 0 loads all three images that the later stages draw; stages above
 * 2 paint nothing.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
   AssaultTeam3DNAJAF game;
   private int screenWidth;
   private int screenHeight;
   private Image logoImage;
   private Image messageImage;
   private Image warningImage;
   private Timer timer;
   private int stage;

   public SplashCanvas(AssaultTeam3DNAJAF game) {
      this.game = game;
   }

   /**
    * Going back to stage 0 reloads all three images on the next paint.
    */
   public final void restart() {
      this.stage = 0;
      this.repaint();
   }

   public final void paint(Graphics g) {
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      int x;
      int y;
      if(this.stage == 0) {
         try {
            // All three images are loaded on stage 0; the logo is dropped after it is drawn, the
            // others when their stage ends.
            this.logoImage = Image.createImage("/resimler/logo.png");
            this.messageImage = Image.createImage("/resimler/mes.png");
            this.warningImage = Image.createImage("/resimler/uyarilar.png");
         } catch (IOException e) {
            Alert alert;
            (alert = new Alert("Error:", "Can't open image file.(1)", null, null)).setTimeout(Alert.FOREVER);
            Display.getDisplay(game).setCurrent(alert);
            // On failure nothing is drawn and no timer is scheduled, so the splash stays at stage
            // 0.
            return;
         }

         g.setColor(255, 255, 255);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(0);
         // Centres the logo 10 pixels above the middle; a negative offset from an image larger
         // than the screen is clamped so its top-left corner stays on screen.
         x = (this.screenWidth - this.logoImage.getWidth()) / 2;
         y = (this.screenHeight - this.logoImage.getHeight()) / 2 - 10;
         if(x < 0) {
            x = 0;
         }

         if(y < 0) {
            y = 0;
         }

         g.drawImage(this.logoImage, x, y, 20);
         this.logoImage = null;
         // Each stage paint schedules the next stage; a repeated paint starts the stage's two
         // seconds again.
         new SplashTimer(this);
         // The measured canvas size is copied into the game on stage 0, together with the value
         // 512 in game.zeminkatsayisi.
         this.game.ekrangenisligi = this.screenWidth;
         this.game.ekranyuksekligi = this.screenHeight;
         this.game.zeminkatsayisi = 512;
      }

      // paint never changes the stage, so only one of these blocks runs per call.
      if(this.stage == 1) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(255, 255, 255);
         x = (this.screenWidth - this.messageImage.getWidth()) / 2;
         y = (this.screenHeight - this.messageImage.getHeight()) / 2;
         if(x < 0) {
            x = 0;
         }

         if(y < 0) {
            y = 0;
         }

         g.drawImage(this.messageImage, x, y, 20);
         new SplashTimer(this);
      }

      if(this.stage == 2) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(255, 255, 255);
         x = (this.screenWidth - this.warningImage.getWidth()) / 2;
         y = (this.screenHeight - this.warningImage.getHeight()) / 2;
         if(x < 0) {
            x = 0;
         }

         if(y < 0) {
            y = 0;
         }

         g.drawImage(this.warningImage, x, y, 20);
         new SplashTimer(this);
      }

   }

   static Timer setTimer(SplashCanvas canvas, Timer timer) {
      // Stores and returns the new timer; SplashTimer uses it to replace the previous one.
      return canvas.timer = timer;
   }

   static int getStage(SplashCanvas canvas) {
      return canvas.stage;
   }

   static Timer getTimer(SplashCanvas canvas) {
      return canvas.timer;
   }

   static int nextStage(SplashCanvas canvas) {
      // Returns the old stage and then increments it. The image of a stage is released when the
      // stage ends, so a repaint while it shows draws it again.
      if(canvas.stage == 1) {
         canvas.messageImage = null;
      }

      if(canvas.stage == 2) {
         canvas.warningImage = null;
      }

      // Post-increment: stage 1 returns 1 and leaves 2; leaving stage 0 releases nothing, because
      // paint already dropped the logo.
      return canvas.stage++;
   }
}
