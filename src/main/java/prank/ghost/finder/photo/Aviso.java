package prank.ghost.finder.photo;

/**
 * Ad networks that Anuncios calls: "a" AdMob, "s" StartApp, "t" Tappx. Banners and interstitials
 * go to AdMob, and AnunciosNew falls back to StartApp when AdMob has no interstitial.
 */
public class Aviso {
	public static final String TIPOBANNER = "a";
	public static final String TIPOANUNCIO = "a";
	public static final String TIPOANUNCIOSEC = "s";
}
