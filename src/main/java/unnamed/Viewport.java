package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Core.ButtonPanel;
import Core.CommandListener;

/**
 * Scrollable area: offsetX and offsetY are the target positions, which are 0 or negative; displayX
 * and displayY ease toward them every frame.
 */
public class Viewport {
    public int scrollStep;
    private int shiftBits;
    // Arrondi avant le décalage de bits.
    private int shiftRound;

    public Viewport() {}

    /**
     * Empty fields are kept: ",a," split by "," gives "", "a", "". With no delimiter the result is
     * the whole string as one element.
     */
    public static String[] split(String msg, String delimiter) {
        Vector<String> parts = new Vector<String>();
        int idx = msg.indexOf(delimiter);
        while (idx >= 0) {
            parts.addElement(msg.substring(0, idx));
            msg = msg.substring(idx + delimiter.length());
            idx = msg.indexOf(delimiter);
        }
        parts.addElement(msg);

        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++)
                result[i] = parts.elementAt(i);
        }
        return result;
    }

    public int extraLength;
    public int contentWidth;
    public int contentHeight;
    public boolean hasListener;
    public boolean touchActive;
    public boolean expanding;

    // Vu que les objets sont mis a jour progreesivement, la meme chose arrive avec le viewport
    private int displayX;
    private int displayY;

    // Position de la zone (contenu) sans tenir compte de l'animation
    public int offsetX;
    public int offsetY;

    // Position absolue et la taille de la zone d'affichage (le véritable champ de vision)
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;

    // Dernière position du point tactile
    private int lastTouchX;
    private int lastTouchY;

    private CommandListener listener; // Appelé lorsque la fin du contenu est atteinte
    private boolean fitsX;
    private boolean fitsY;

    public Viewport(int contentWidth, int unused1, int unused2) {
        scrollStep = 55;
        shiftBits = 3;
        shiftRound = 1 << shiftBits;
        extraLength = 30;

        this.contentWidth = 0;
        contentHeight = 0;

        hasListener = false;
        touchActive = false;
        expanding = false;

        displayX = 0;
        displayY = 0;

        offsetX = 0;
        offsetY = 0;

        viewX = 0;
        viewY = 0;
        viewWidth = 0;
        viewHeight = 0;

        lastTouchX = 0;
        lastTouchY = 0;

        listener = null;

        fitsX = false;
        fitsY = false;

        this.contentWidth = contentWidth;
        contentHeight = 0;
        // shiftBits ends at 2, so each frame of easing covers about a quarter of the remaining
        // distance.
        shiftBits = 2;
        shiftRound = 1 << shiftBits;
    }

    public void setListener(CommandListener l) {
        hasListener = true;
        listener = l;
    }

    // Modifie la taille et la position de la zone, et centre la position initiale du contenu (à l'intérieur du champ d'application)
    public void setViewport(int x, int y, int w, int h) {
        if (w <= 0)
            w = viewWidth;
        if (h <= 0)
            h = viewHeight;

        if (contentWidth <= w) { // Centrer si l'élément se trouve dans la vue
            // Content narrower than the view is centred, e.g. view 240 and content 200 give offset
            // 20.
            offsetX = displayX = w - contentWidth >> 1;
        } else if (viewWidth != 0) {
            // Déplacer dans les limites
            viewWidth = w;
            moveX(0);
        }

        if (contentHeight <= h) {
            // Centrez verticalement si l'article se trouve dans la vue.
            offsetY = displayY = hasListener ? 0 : h - contentHeight >> 1;
        } else if (viewHeight != 0) {
            // Déplacer dans les limites
            viewHeight = h;
            moveY(0);
        }

        // Indique si le contenu tient dans la vue
        fitsX = contentWidth <= w;
        // Content with a listener always counts as scrollable vertically, so reaching the end can
        // fire it.
        fitsY = !hasListener && contentHeight <= h;

        viewX = x;
        viewY = y;
        viewWidth = w;
        viewHeight = h;
    }

    public void resetPosition(int x, int y) {
        applyOffset(0, 0);
        displayX = offsetX;
        displayY = offsetY;
    }

    public void centerView(int x, int y) {
        // The result is 0 for any view width of 0 or more, so centerView scrolls to the top left.
        int newX = 0 - (viewWidth >> 1);
        if (newX <= 0) {
            newX = 0;
        } else {
            newX = -newX;
        }

        int newY = 0 - (viewHeight >> 1);
        if (newY <= 0) {
            newY = 0;
        } else {
            newY = -newY;
        }

        applyOffset(newX, newY);
    }

    private void applyOffset(int targetX, int targetY) {
        if (!fitsX) {
            moveX(-offsetX + targetX);
        } else {
            offsetX = viewWidth - contentWidth >> 1;
        }

        if (!fitsY) {
            moveY(-offsetY + targetY);
        } else {
            offsetY = hasListener ? 0 : viewHeight - contentHeight >> 1;
        }
    }


    // Utile pour faire défiler un élément spécifique dans la vue (y est la position du haut d'un élément, h est la hauteur de cet élément)
    public void scrollWithEdge(int y, int h) {
        if (contentHeight > viewHeight) {
            int diff = -offsetY - y;
            if (diff > 0) {
                // Déplacez l'élément vers le bas s'il est au-dessus de la vue
                offsetY += diff;
            } else {
                // Déplacer l'élément vers le haut s'il est en bas de la vue
                diff = y + h - (viewHeight - offsetY);
                if (diff > 0)
                    offsetY -= diff;
            }
        }

        // Prévient le listener quand la fin du contenu est atteinte
        if (!expanding && listener != null && y + h >= contentHeight) {
            listener.execute();
        }
    }

    public void nudgeDown() {
        if (fitsY) {
            return;
        }
        moveY(scrollStep);
    }

    public void nudgeUp() {
        if (fitsY) {
            return;
        }
        moveY(-scrollStep);
    }

    // Rapproche progressivement la position affichée de la position cible
    public void animateToTarget() {
        // Easing pauses while a button is held.
        if (ButtonPanel.pressed) {
            return;
        }

        if (!fitsX) {
            if (displayX < offsetX) {
                // Adding shiftRound before the shift makes each step at least one unit, so
                // displayX reaches the target. Example with shift 2: a distance of 10 gives a step
                // of (10+4)>>2 = 3.
                displayX += offsetX - displayX + shiftRound >> shiftBits;
            } else if (displayX > offsetX) {
                displayX -= displayX - offsetX + shiftRound >> shiftBits;
            }
        }

        if (!fitsY) {
            if (displayY < offsetY) {
                // Mise a jour de la position
                displayY += offsetY - displayY + shiftRound >> shiftBits;
            } else if (displayY > offsetY) {
                // Grimper en position
                displayY -= displayY - offsetY + shiftRound >> shiftBits;
            }
        }
    }

    public int getScreenY() {
        // Position absolue du contenu à l'écran
        return displayY + viewY;
    }

    // Définit la position absolue du contenu à l'écran
    public void setScreenY(int y) {
        offsetY = y - viewY;
        moveY(0);
        displayY = offsetY;
    }

    public int toContentY(int y) {
        return y - (displayY + viewY);
    }

    public int getViewY() {
        return viewY;
    }

    public void clearListener() {
        listener = null;
    }

    public void onTouchDown(int x, int y) {
        // Le toucher est actif partout si le contenu tient dans la vue, sinon seulement dans la zone
        touchActive = (fitsX && fitsY) || (x >= viewX && x <= viewX + viewWidth && y >= viewY && y <= viewY + viewHeight);
        if (!touchActive) {
            return;
        }

        lastTouchX = x;
        lastTouchY = y;

        // With a listener, a press while the content is past the top or bottom leaves the target
        // in place so it can spring back.
        if (hasListener && (displayY > 0 || displayY < -(contentHeight - viewHeight))) {
            return;
        }
        offsetX = displayX; // Arrêter le défilement (l'arrêter là où l'animation s'est produite)
        offsetY = displayY; // Arrêter de défiler
    }

    public void onFling(int x, int y, int duration, int pressX, int pressY) {
        if (!touchActive) {
            return;
        }

        int deltaXTotal = x - pressX; // déplacement horizontal
        int deltaYTotal = y - pressY; // vertical déplacement
        // The move is 500/duration times the swipe. Flings of 250 or more, or of duration 0, are
        // ignored, which also avoids dividing by zero.
        if (duration > 0 && duration < 250 && (Math.abs(deltaXTotal) > 1 || Math.abs(deltaYTotal) > 1)) {
            if (!fitsX)
                moveX(deltaXTotal * (500 / duration)); // déplacer en fonction de la vitesse
            if (!fitsY)
                moveY(deltaYTotal * (500 / duration)); // déplacer en fonction de la vitesse
        }
    }

    public void onTouchDrag(int x, int y) {
        if (!touchActive) {
            return;
        }

        if (!fitsX) {
            moveX(x - lastTouchX);
            displayX = offsetX;
        }

        if (!fitsY) {
            if (hasListener) {
                // Utilise la position de l'animation.
                displayY += y - lastTouchY;
                moveY(displayY - offsetY);
            } else {
                moveY(y - lastTouchY);
                // Arrêter le défilement
                displayY = offsetY;
            }
        }

        lastTouchX = x;
        lastTouchY = y;
    }

    // Déplace vers le haut ou vers le bas à partir d'une certaine position courante, en y ajoutant dy.
    private void moveY(int newOffset) {
        newOffset += offsetY;
        if (newOffset > 0) {
            offsetY = 0;
        } else {
            // The lowest offset is -(contentHeight-viewHeight); when the content is shorter than
            // the view this is positive and only the listener branch brings it back to 0.
            if (newOffset < -(contentHeight - viewHeight)) {
                offsetY = -(contentHeight - viewHeight);
                if (hasListener) {
                    if (offsetY > 0) {
                        offsetY = 0;
                    }

                    // Hitting the bottom asks the listener for more, but not during an expansion
                    // or while the content is empty.
                    if (!expanding && listener != null && contentHeight > 0) {
                        listener.execute();
                    }
                }
            } else {
                offsetY = newOffset;
            }
        }
    }

    // Déplacez vers la gauche ou la droite à partir d'une certaine position courante, en y ajoutant dx.
    private void moveX(int newOffset) {
        newOffset += offsetX;
        if (newOffset > 0) {
            newOffset = 0;
        } else if (newOffset < -(contentWidth - viewWidth)) {
            newOffset = -(contentWidth - viewWidth);
        }
        offsetX = newOffset;
    }

    // Vérifie si cet item se trouve dans la vue à un niveau vertical
    public boolean overlapsView(int y, int height) {
        if (y + height > viewY && y < viewY + viewHeight) {
            return true;
        }
        return false;
    }

    // Lors de l'extension d'un élément dans la vue, inclut une partie de la hauteur supplémentaire.
    public void beginExpand() {
        expanding = true;
        // When the view is at the bottom, the offset moves with the added height so the end stays
        // in view; endExpand undoes exactly this.
        if (contentHeight > viewHeight && offsetY <= -(contentHeight - viewHeight)) {
            offsetY -= extraLength;
        }
        contentHeight += extraLength;
    }

    // Lors de la fermeture d'un élément de la vue, supprime la hauteur supplémentaire incluse.
    public void endExpand() {
        expanding = false;
        if (contentHeight > viewHeight && offsetY <= -(contentHeight - viewHeight)) {
            offsetY += extraLength;
        }
        contentHeight -= extraLength;
    }

    // Définit le gestionnaire de graphiques pour qu'il ne se mette à jour que dans la vue.
    public void clipTo(Graphics g) {
        g.setClip(viewX, viewY, viewWidth, viewHeight);
    }

    // Définit un autre gestionnaireGraphics pour mettre a jour uniquement les régions chevauchant la zone.
    public void clipOverlap(Graphics g, int cellX, int cellY, int cY1, int cY2) {
        // The clip is the overlap of the view with a 48x48 cell at cellX, cellY; the last
        // two parameters are not used.
        int cX1 = viewX < cellX ? cellX : viewX;
        int cY1actual = viewY < cellY ? cellY : viewY;
        g.setClip(cX1, cY1actual, viewX + viewWidth < cellX + 48 ? viewX + viewWidth - cellX : cellX + 48 - cX1, viewY + viewHeight < cellY + 48 ? viewY + viewHeight - cellY : cellY + 48 - cY1actual);
    }
}
