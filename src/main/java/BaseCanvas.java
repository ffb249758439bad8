// The common base of the game's screens, sprites, sprite sheets and byte reader.
public abstract class BaseCanvas
{
}
