// Stand-in for Mojang's DefaultVertexFormat (host), not the real class: only the members this mod uses.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION_COLOR */ public static final VertexFormat f_85815_ = new VertexFormat("position_color");
}
