/*
 * Supplies the fixed set of short Spanish reading passages that seed the library. createSeedTexts
 * builds a new list on every call. The list holds six ReadingTextEntity values in ascending
 * difficulty, two each at levels 1, 2 and 3, and the sentences grow longer from level to level.
 * Each content is a raw string passed through trimIndent, which drops the leading and trailing
 * blank lines and the shared indentation, leaving one sentence per line separated by newlines.
 * Only title, content and level are set here, so every other field of the entity keeps
 * the default its constructor declares.
 */
package com.rensato.app.data.seed

import com.rensato.app.data.local.entity.ReadingTextEntity

/**
 * Textos breves de lectura precargados en la biblioteca, ordenados por nivel de dificultad.
 */
object DefaultLibraryTexts {

    /**
     * When a content is given to ReadingAlignmentEngine.tokenize, every non-empty line becomes a
     * paragraph, so each sentence here gets its own paragraphIndex, from 0 to 4 within a text.
     * Dialogue dashes and opening question marks are neither letters nor digits, so they are
     * stripped from the clean word: “—¿Cuánto” becomes “Cuánto” with phonetic key “kuanto”, while
     * displayText keeps the signs. Level 3 words such as “ingeniosa” have keys longer than six
     * letters, so they are matched with a two-edit tolerance.
     */
    fun createSeedTexts(): List<ReadingTextEntity> = listOf(
        ReadingTextEntity(
            title = "El mate de la abuela",
            content = """
                Todas las tardes, la abuela prepara mate en el patio.
                El agua está tibia y el termo brilla bajo el sol.
                Sobre la mesa hay galletitas dulces y mandarinas.
                Mi gato se acuesta cerca de la silla para dormir la siesta.
                Cuando el viento mueve las hojas, escuchamos cantar a los pájaros.
            """.trimIndent(),
            level = 1
        ),
        ReadingTextEntity(
            title = "Toto, el perro curioso",
            content = """
                Toto es un perro pequeño con orejas largas y suaves.
                Cada mañana sale a la vereda para saludar a los vecinos.
                Le encanta correr detrás de las pelotas de colores en la plaza.
                Cuando vuelve a casa, toma agua fresca y mueve la cola muy contento.
                Antes de dormir, guarda su juguete favorito debajo de la cama.
            """.trimIndent(),
            level = 1
        ),
        ReadingTextEntity(
            title = "La huerta de la escuela",
            content = """
                En el fondo de nuestra escuela armamos una huerta entre todo el grado.
                Primero limpiamos la tierra y luego sembramos semillas de lechuga, tomate y albahaca.
                —¿Cuánto tardarán en crecer? —preguntó Sofía mientras regaba con cuidado.
                —Si las cuidamos todos los días, muy pronto veremos los primeros brotes —respondió el maestro.
                Dos semanas después, unas hojitas verdes asomaron al sol y todos celebramos con una gran sonrisa.
            """.trimIndent(),
            level = 2
        ),
        ReadingTextEntity(
            title = "Una tarde de lluvia en el patio",
            content = """
                De repente, el cielo se cubrió de nubes grises y empezaron a caer gotas enormes.
                Desde la ventana mirábamos cómo se formaban charcos brillantes sobre las baldosas.
                Con mi hermano buscamos hojas de papel para doblar barquitos de distintos tamaños.
                Cuando la lluvia paró, salimos con botas y los hicimos navegar suavemente.
                El aire olía a tierra mojada y un arcoíris asomó detrás de los árboles.
            """.trimIndent(),
            level = 2
        ),
        ReadingTextEntity(
            title = "El viaje del hornero",
            content = """
                El hornero es un ave muy trabajadora que vive en campos, parques y ciudades.
                Con paciencia admirable, busca barro húmedo, pajitas secas y pequeñas raíces para construir su nido redondo.
                Trabaja en pareja durante varios días hasta lograr una casita resistente al viento y a la lluvia.
                La entrada tiene una curva ingeniosa que protege a los pichones del frío y de otros animales.
                Cuando termina su obra, entona un canto alegre y enérgico que se escucha desde lejos.
            """.trimIndent(),
            level = 3
        ),
        ReadingTextEntity(
            title = "Un observatorio en la terraza",
            content = """
                El sábado por la noche subimos a la terraza con una manta, linternas y unos binoculares antiguos.
                Al principio solo distinguíamos la luna iluminada y algunas estrellas muy brillantes.
                Después de unos minutos en silencio, nuestros ojos se acostumbraron a la oscuridad y el cielo pareció multiplicarse.
                Descubrimos las Tres Marías y anotamos en un cuaderno las formas que imaginábamos entre los puntos de luz.
                Comprendimos que observar con calma transforma un lugar conocido en una verdadera aventura.
            """.trimIndent(),
            level = 3
        )
    )
}
