package com.gallaria.mentaldictionary.engine.physics;

/** Необходимо добавить слушатель на столклновение
 * этому классу в Space. */
public abstract class CollisionDetector<G1 extends Geom, G2 extends Geom, C extends Collision<G1, G2>>
        extends Geom.GeomHandler<G1, G2> {

    public CollisionDetector(Class<G1> geom1Class, Class<G2> geom2Class) {
        super(geom1Class, geom2Class);
    }

    /**
     * Returns null when g1 and g2 do not collide; Space then skips the pair.
     */
    public abstract C detect(G1 g1, G2 g2);

}
