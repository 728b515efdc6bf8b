/*
 * Asks the player whether to enable music before the main menu. showPrompt finds the soft key
 * codes, turns music on by default and paints at once. paint draws the background, two intro
 * images and Yes/No labels above the soft keys. keyPressed records the choice in the midlet's
 * muzikdurumu, starts the looping player when music is on and switches to the menu canvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MusicPromptCanvas extends Canvas {
    private static int ekran_genisligi;
    private static int ekran_yuksekligi;
    /**
     * Key codes treated as the left (Yes) and right (No) soft keys, set by showPrompt.
     */
    private int imlecsolta;
    private int imlecsagda;
    private Image intro;
    private Image intro2;
    private Image arkaplanresmi;
    private Image silahnamlusuresmi;
    private Image altcubuk2resmi;
    /**
     * Set once a choice is made and cleared again only by showPrompt.
     */
    private boolean secim;
    private AssaultTeam3DNAJAF midlet = null;

    public MusicPromptCanvas(AssaultTeam3DNAJAF midlet) {
		this.midlet = midlet;
	}

	public final void showPrompt() {
		// The defaults -6 and -7 are kept when no key name matches.
		int rightSoftKeyCode = -7;
		int leftSoftKeyCode = -6;
		for (int i = -127; i < 127; i++) {
                    boolean valid = true;
                    try {
                        getKeyName(i);
                    } catch (Exception ex) {
                        valid = false;
                    }
                    if (valid)
                        if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
                            // A SOFT name containing '1' or 'L' is taken as the left key.
                            // Otherwise, one containing '2' or 'R' is the right key, so SOFT1
                            // becomes left and SOFT2 right.
                            if ((getKeyName(i).indexOf("1") < 0) && (getKeyName(i).indexOf("L") < 0)) {
                                if ((getKeyName(i).indexOf("2") >= 0) || (getKeyName(i).indexOf("R") >= 0)) {
                                    rightSoftKeyCode = i;
                                }
                            } else {
                                leftSoftKeyCode = i;
                            }
                        }
		}

        this.imlecsolta = leftSoftKeyCode;
        this.imlecsagda = rightSoftKeyCode;
        midlet.muzikdurumu = true;
		secim = false;
		repaint();
		// serviceRepaints makes the prompt paint before showPrompt returns.
		this.serviceRepaints();

	}

	public final void paint(Graphics g) {
		ekran_genisligi = this.getWidth();
		ekran_yuksekligi = this.getHeight();
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		// Images are loaded on every paint and dropped once drawn, so nothing is kept between
		// paints. A failed load shows an alert that never times out and draws nothing.
		try {
                    arkaplanresmi = Image.createImage(midlet.arkaplanresmi);
                    altcubuk2resmi = Image.createImage(midlet.altcubuk2resmi);
                    silahnamlusuresmi = Image.createImage(midlet.silahnamlusuresmi);
                    intro = Image.createImage("/resimler/ilkresim.png");
                    intro2 = Image.createImage("/resimler/ilkresim2.png");

		} catch (IOException e) {
                    Alert alert = new Alert("Error:","Can't open image file.(1)", null, null);
                    alert.setTimeout(Alert.FOREVER);
                    Display.getDisplay(midlet).setCurrent(alert);
                    return;
		}
        altcubuk2resmi = ImageScaler.scaleImage(altcubuk2resmi, ekran_genisligi,altcubuk2resmi.getHeight());

		g.setColor(118, 118, 118);
		g.fillRect(0, 0, ekran_genisligi, ekran_yuksekligi);

		for (int sayac1 = 0; sayac1 < ((ekran_genisligi / arkaplanresmi.getWidth()) + 1); sayac1++) {
                    for (int sayac2 = 0; sayac2 < ((ekran_yuksekligi / arkaplanresmi.getHeight()) + 1); sayac2++) {
                        g.drawImage(arkaplanresmi, sayac1 * arkaplanresmi.getWidth(), sayac2 * arkaplanresmi.getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
		}
		arkaplanresmi = null;

		g.drawImage(altcubuk2resmi, 0, ekran_yuksekligi, Graphics.BOTTOM| Graphics.LEFT);
		g.drawImage(silahnamlusuresmi, ekran_genisligi + 10, ekran_yuksekligi
                - altcubuk2resmi.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		silahnamlusuresmi = null;

		// The first intro image is centred 40 pixels above the middle of the area over the bottom
		// bar, and the second is centred one image height below it.
		g.drawImage(intro, ekran_genisligi / 2, ((ekran_yuksekligi
                - altcubuk2resmi.getHeight()) / 2) - 40,Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(intro2, ekran_genisligi / 2, ((ekran_yuksekligi
				- altcubuk2resmi.getHeight()) / 2) - 40 + intro.getHeight(),
				 Graphics.HCENTER | Graphics.VCENTER);
		intro = null;
		intro2 = null;
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		 g.setColor(0, 0, 0);

                g.drawString("Enable music?", ekran_genisligi / 2,
		ekran_yuksekligi - altcubuk2resmi.getHeight(),
		Graphics.BOTTOM| Graphics.HCENTER);

		g.setColor(255, 255, 255);
		// Yes sits over the left soft key and No over the right, matching the keys that keyPressed
		// checks.
		g.drawString("Yes", 2, ekran_yuksekligi -1, Graphics.BOTTOM| Graphics.LEFT);
		g.drawString("No", ekran_genisligi-2, ekran_yuksekligi - 1, Graphics.BOTTOM| Graphics.RIGHT);
		altcubuk2resmi = null;

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(255, 0, 0);
	}

    protected final void keyPressed(int keyCode) {


		// The right soft key or '#' turns music off, while the left soft key, '*' or fire turns it
		// on. Other keys are ignored and the prompt stays up.
		if ((keyCode == imlecsagda) || (keyCode == Canvas.KEY_POUND)) {
			midlet.muzikdurumu=false;
			secim = true;
		} else if((keyCode == imlecsolta) || (keyCode == Canvas.KEY_STAR)){
            midlet.muzikdurumu=true;
            secim = true;
		} else {
                    switch (this.getGameAction(keyCode)) {
                        case Canvas.FIRE:

                            midlet.muzikdurumu=true;
                            secim = true;
                            break;
                    }
		}

                // Once a choice is made, music starts looping without end if enabled, with player
                // errors ignored, and the menu canvas becomes current.
                if (secim == true) {
                    if (midlet.muzikdurumu) {
                        try {
                            midlet.player.setLoopCount(-1);
                            midlet.player.start();
                            midlet.muzikdurumu = true;
                        } catch (Exception exc) {
                        }
                    }
                    midlet.menuCanvas.setFullScreenMode(true);
                    midlet.menuCanvas.detectSoftKeys();
                    Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
                    midlet.menuCanvas.mem = true;
                }
	}

}
