@file:JvmName("MediaExtension")

package fr.m6.m6replay.parser.replay

import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.Program

/**
 * Sets the given program on the media when it has no program yet or when its program has the same id.
 */
fun Media.updateProgramIfNeeded(program: Program) {
    val currentProgram = this.program
    // A program with another id is kept; only a missing or same-id program is replaced.
    if (currentProgram == null || currentProgram.id == program.id) this.program = program
}
