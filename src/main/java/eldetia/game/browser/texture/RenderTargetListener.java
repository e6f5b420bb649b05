package eldetia.game.browser.texture;

/** Told when the texture's surface is ready to be rendered into. */
public interface RenderTargetListener {

	void onRenderTargetCreated();
}
