package com.telvizo.im.client;

import static org.junit.Assert.*;

import com.telvizo.im.client.handler.IMEncoder;
import com.telvizo.im.client.protocol.Package;
import com.telvizo.im.client.protocol.Ping;
import com.telvizo.im.util.AES;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.EncoderException;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import testing.AppRunner;

/** The IM engine's frame decoder keeps reading after what is not a frame; its encoder sends no frame it could not encrypt. */
@RunWith(AppRunner.class)
public class IMDecoderTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void aBadVersionOrABodyThatDoesNotDecryptIsDroppedAndTheNextFrameRead() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new IMDecoder(AES.aes128().setKey(KEY)));
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[] {0, 0}));
        channel.writeInbound(frame(new byte[16])); // takes the connection's first (default key) turn
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        channel.writeInbound(frame(cipher.doFinal("{\"request_id\":7}".getBytes(StandardCharsets.UTF_8))));
        Ping answer = channel.readInbound();
        assertEquals(7, answer.requestId);
    }

    @Test
    public void aBodyThatCannotBeEncryptedIsNotSent() {
        EmbeddedChannel channel = new EmbeddedChannel(new IMEncoder(AES.aes128()));
        channel.writeOutbound(new Ping().toWrapper()); // the connection's first frame, under the default key
        assertNotNull(channel.readOutbound());
        assertThrows(EncoderException.class, () -> channel.writeOutbound(new Ping().toWrapper())); // no user key was set
        assertNull(channel.readOutbound());
    }

    /** A PingResponse frame with this body. */
    private static ByteBuf frame(byte[] body) {
        return Unpooled.buffer().writeShort(Package.VERSION).writeShort(101).writeInt(body.length).writeBytes(body);
    }
}
