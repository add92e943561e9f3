package ZenvaRio;

/**
 * The codec PacketBuffer holds for its packets; nothing calls a member of it.
 */
public class MessageCodec
{
}
