package ru.dalrera.kot.pletnev.cat.mario.tools;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.InteractiveTileObject;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;

/**
 * Routes each Box2D contact by the pair of category bits that touched. Pairs with no case are
 * ignored. The casts assume every fixture of a category carries that category's object as user
 * data.
 */
public class WorldContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        //Когда происходит коллизия, то мы рассматриваем 2 фикстуры, которые участвуют в конфликте
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        //Объединение битов категорий обеих фикстур
        int cDef = fixtureA.getFilterData().categoryBits | fixtureB.getFilterData().categoryBits;

        // Each case value is the OR of two single-bit categories, so it matches the pair in either
        // order, e.g. 2|4 = 6. The branch inside then works out which fixture is which. Two
        // fixtures of the same category OR to that category alone, as in cases 64 and 256.
        switch (cDef) {
            //Кот и объект карты: удар срабатывает только у большого кота
            case 6:
                if (fixtureA.getFilterData().categoryBits == 2) {
                    if (((Cat) fixtureA.getUserData()).isBig()) {
                        ((InteractiveTileObject) fixtureB.getUserData()).onHeadHit();
                    }
                } else if (((Cat) fixtureB.getUserData()).isBig()) {
                    ((InteractiveTileObject) fixtureA.getUserData()).onHeadHit();
                }
                break;
            // 516 is 512|4 and 520 is 512|8. In both, the fixture that is not 512 holds the tile
            // object, and the 512 fixture's user data is not read.
            case 516:
            case 520:
                if (fixtureA.getFilterData().categoryBits == 512) {
                    ((InteractiveTileObject) fixtureB.getUserData()).onHeadHit();
                } else {
                    ((InteractiveTileObject) fixtureA.getUserData()).onHeadHit();
                }
                break;
            //Враг и объект карты: удар срабатывает только у большого врага
            case 68:
                if (fixtureA.getFilterData().categoryBits == 64) {
                    if (((Enemy) fixtureA.getUserData()).bigEnemy) {
                        ((InteractiveTileObject) fixtureB.getUserData()).onHeadHit();
                    }
                } else if (((Enemy) fixtureB.getUserData()).bigEnemy) {
                    ((InteractiveTileObject) fixtureA.getUserData()).onHeadHit();
                }
                break;
            // Both enemies react, each given the other one.
            case 64:
                ((Enemy) fixtureA.getUserData()).hitByEnemy(((Enemy) fixtureB.getUserData()));
                ((Enemy) fixtureB.getUserData()).hitByEnemy(((Enemy) fixtureA.getUserData()));
                break;
            case 96:
                if (fixtureA.getFilterData().categoryBits == 64) {
                    ((Enemy) fixtureA.getUserData()).reverseVelocity(true, false);
                } else {
                    ((Enemy) fixtureB.getUserData()).reverseVelocity(true, false);
                }
                break;
            case 66:
                if (fixtureA.getFilterData().categoryBits == 2) {
                    ((Cat) fixtureA.getUserData()).hit((Enemy) fixtureB.getUserData());
                } else {
                    ((Cat) fixtureB.getUserData()).hit((Enemy) fixtureA.getUserData());
                }
                break;
            case 130:
                if (fixtureA.getFilterData().categoryBits == 128) {
                    ((Enemy) fixtureA.getUserData()).hitOnHead((Cat) fixtureB.getUserData());
                } else {
                    ((Enemy) fixtureB.getUserData()).hitOnHead((Cat) fixtureA.getUserData());
                }
                break;
            // Both items react to the contact.
            case 256:
                ((Item) fixtureA.getUserData()).hitByItem();
                ((Item) fixtureB.getUserData()).hitByItem();
                break;
            case 320:
                // This tests "not 64" rather than "is 256", which gives the same result only while
                // this case stays 256|64.
                if (fixtureA.getFilterData().categoryBits != 64) {
                    ((Item) fixtureA.getUserData()).useEnemy((Enemy) fixtureB.getUserData());
                } else {
                    ((Item) fixtureB.getUserData()).useEnemy((Enemy) fixtureA.getUserData());
                }
                break;
            case 258:
                if (fixtureA.getFilterData().categoryBits == 256) {
                    ((Item) fixtureA.getUserData()).useCat((Cat) fixtureB.getUserData());
                } else {
                    ((Item) fixtureB.getUserData()).useCat((Cat) fixtureA.getUserData());
                }
                break;
            case 288:
                if (fixtureA.getFilterData().categoryBits == 256) {
                    ((Item) fixtureA.getUserData()).reverseVelocity(true, false);
                } else {
                    ((Item) fixtureB.getUserData()).reverseVelocity(true, false);
                }
                break;
            case 2050:
                if (fixtureA.getFilterData().categoryBits == 2) {
                    ((Trap)fixtureB.getUserData()).catHit();
                } else {
                    ((Trap)fixtureA.getUserData()).catHit();
                }
                break;
            // This trapHit is paired with the trapEnd call for the same 1026 pair in endContact.
            case 1026:
                if (fixtureA.getFilterData().categoryBits == 2) {
                    ((Trap)fixtureB.getUserData()).trapHit();
                } else {
                    ((Trap)fixtureA.getUserData()).trapHit();
                }
                break;
            case 1536:
                if (fixtureA.getFilterData().categoryBits == 512){
                    ((Trap)fixtureB.getUserData()).trapHit();
                } else {
                    ((Trap)fixtureA.getUserData()).trapHit();
                }
                break;
            case 4608:
                if (fixtureA.getFilterData().categoryBits == 512) {
                    ((Trap)fixtureB.getUserData()).catHit();
                } else {
                    ((Trap)fixtureA.getUserData()).catHit();
                }
                break;
            //Срабатывает только пока тело категории 512 движется вверх, после чего оно летит вниз
            case 8704:
                if(fixtureA.getFilterData().categoryBits == 512) {
                    if (fixtureA.getBody().getLinearVelocity().y > 0) {
                        ((Trap) fixtureB.getUserData()).catHit();
                        // Turning the velocity downward makes later contacts of this body fail the
                        // y > 0 check, so catHit fires once per upward pass.
                        fixtureA.getBody().setLinearVelocity(0, -1);
                    }
                } else {
                    if (fixtureB.getBody().getLinearVelocity().y > 0) {
                        ((Trap) fixtureA.getUserData()).catHit();
                        fixtureB.getBody().setLinearVelocity(0, -1);
                    }
                }
                break;
        }
    }

    @Override
    public void endContact(Contact contact) {
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        int cDef = fixtureA.getFilterData().categoryBits | fixtureB.getFilterData().categoryBits;

        switch (cDef){
            // Only the 1026 pair has an end handler. It is the counterpart of trapHit in
            // beginContact.
            case 1026:
                if (fixtureA.getFilterData().categoryBits == 2){
                    ((Trap)fixtureB.getUserData()).trapEnd();
                } else {
                    ((Trap)fixtureA.getUserData()).trapEnd();
                }
                break;
        }
    }

    /**
     * Empty bodies are required by ContactListener. Contacts are not changed before or after
     * solving.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
